/*
 * Feeds a pager with one fragment per word page, cycling through the word list so the pager keeps
 * going past the last word. Each page gets its word as JSON plus its absolute page position. All
 * pages share the activity's WordsViewModel and read the chosen language and the auto-play
 * position from it. When auto-play is on and a page's sound ends, the page writes its position
 * plus one. The page holding that position then starts its own sound, so sounds chain from page to
 * page.
 */
package com.nhncorp.jrapp.screen.papago

import air.com.nhncorp.jrapp.binding.PapagoContentBinding
import android.media.MediaPlayer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.nhncorp.jrapp.data.PapagoContentData
import com.nhncorp.jrapp.data.WordsViewModel

/**
 * The word pages of a category, repeated REPEAT times so the pager runs on past the last word.
 */
class PapagoWordsAdapter(fm: FragmentManager) :
    FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private var contents: List<PapagoContentData> = emptyList()

    fun setContents(contents: List<PapagoContentData>) {
        this.contents = contents
        notifyDataSetChanged()
    }

    /**
     * Five words give 500 pages; with no words the count is 0, so getItem is never asked for a
     * page.
     */
    override fun getCount() = contents.size * REPEAT

    override fun getItem(position: Int): Fragment = PapagoWordFragment().apply {
        arguments = Bundle().apply {
            // The modulo maps a page back to its word: with five words, page 7 shows word 2.
            putString(KEY_CONTENT, Gson().toJson(contents[position % contents.size]))
            putInt(KEY_POSITION, position)
        }
    }

    /**
     * One word: its picture and its text in the selected language. A touch, or auto-play reaching
     * this page, says the word; when auto-play is on, the end of the word moves to the next page.
     */
    class PapagoWordFragment : Fragment() {
        private lateinit var binding: PapagoContentBinding
        private lateinit var viewModel: WordsViewModel
        private lateinit var content: PapagoContentData
        private var position = 0
        private var player: MediaPlayer? = null

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            binding = PapagoContentBinding.inflate(inflater, container, false)
            return binding.root
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            content = Gson().fromJson(requireArguments().getString(KEY_CONTENT), PapagoContentData::class.java)
            position = requireArguments().getInt(KEY_POSITION)
            viewModel = ViewModelProvider(requireActivity()).get(WordsViewModel::class.java)
            Glide.with(this).load(content.savedPath).into(binding.contentImage)
            viewModel.selectedLang.observe(viewLifecycleOwner) { lang ->
                binding.valueText.text = localized(lang)?.value
            }
            viewModel.autoPlayingPosition.observe(viewLifecycleOwner) {
                // Every page observes the same value, but only the page whose position matches
                // starts, and only while auto-play is on.
                if (it == position && viewModel.isAutoPlaying.value == true) play()
            }
            binding.rootContainer.setOnClickListener { play() }
        }

        private fun localized(lang: LangType?) =
            content.localizedDatas.firstOrNull { it.languageCode == lang?.code }

        fun play() {
            // Does nothing when the selected language has no recorded sound for this word;
            // otherwise any earlier player is freed first so two sounds of this page never
            // overlap.
            val path = localized(viewModel.selectedLang.value)?.ttsSavedPath ?: return
            release()
            player = MediaPlayer().apply {
                setOnCompletionListener {
                    if (viewModel.isAutoPlaying.value == true) viewModel.autoPlayingPosition.setValue(position + 1)
                }
                setDataSource(path)
                // prepare is synchronous, so the sound file is read on the main thread before
                // start.
                prepare()
                start()
            }
        }

        private fun release() {
            player?.release()
            player = null
        }

        override fun onPause() {
            super.onPause()
            // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the shown page is resumed, so
            // swiping away pauses the old page and stops its sound.
            release()
        }
    }

    companion object {
        const val REPEAT = 100
        private const val KEY_CONTENT = "content"
        private const val KEY_POSITION = "position"
    }
}
