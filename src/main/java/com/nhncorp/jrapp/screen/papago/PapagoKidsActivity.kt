/*
 * Lists the word categories held in PapagoKidsPref as a horizontal row of picture cards and wires
 * the screen's buttons. Touching a card plays the touch sound and opens PapagoWordsActivity with
 * the whole category as an extra. The conversation button opens PapagoConversationActivity and
 * close finishes the activity, each with its own effect sound. The adapter is built once in
 * onCreate from the list as it is at that moment, so categories saved later show only after the
 * activity is created again.
 */
package com.nhncorp.jrapp.screen.papago

import air.com.nhncorp.jrapp.binding.PapagoCategoryItemBinding
import air.com.nhncorp.jrapp.binding.PapagoKidBinding
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.nhncorp.jrapp.PapagoKidsPref
import com.nhncorp.jrapp.SoundEffectManager
import com.nhncorp.jrapp.data.PapagoCategoryData
import com.nhncorp.jrapp.screen.AbsJrActivity

/**
 * The translation corner's home: the downloaded word categories, each opening the word screen,
 * and the way to the conversation screen.
 */
class PapagoKidsActivity : AbsJrActivity() {
    override val soundReadyOnCreate: Boolean
        get() = true

    private lateinit var viewBinding: PapagoKidBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = PapagoKidBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        viewBinding.btnClose.setOnClickListener {
            SoundEffectManager.playEffectSound(SoundEffectManager.SOUND_CLOSE)
            finish()
        }
        viewBinding.btnConversation.setOnClickListener {
            SoundEffectManager.playEffectSound(SoundEffectManager.SOUND_TOUCH)
            startActivity(Intent(this, PapagoConversationActivity::class.java))
        }
        viewBinding.listCategories.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        viewBinding.listCategories.adapter = CategoryAdapter(PapagoKidsPref.schemaData.categories)
    }

    private fun openCategory(category: PapagoCategoryData) {
        SoundEffectManager.playEffectSound(SoundEffectManager.SOUND_TOUCH)
        // The category object itself travels in the intent under CATEGORY_TITLE_KEY, so
        // PapagoCategoryData has to fit one of putExtra's Serializable or Parcelable overloads.
        startActivity(Intent(this, PapagoWordsActivity::class.java)
            .putExtra(PapagoWordsActivity.CATEGORY_TITLE_KEY, category))
    }

    private inner class CategoryAdapter(val categories: List<PapagoCategoryData>) :
        RecyclerView.Adapter<CategoryAdapter.Holder>() {
        inner class Holder(val binding: PapagoCategoryItemBinding) : RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(PapagoCategoryItemBinding.inflate(layoutInflater, parent, false))

        override fun getItemCount() = categories.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val category = categories[position]
            // Takes the second entry of the title list; with fewer than two entries the text is
            // set to null and the title shows empty.
            holder.binding.tvTitle.text = category.title.getOrNull(1)?.value
            // Loads the picture from the saved local path, with Glide tied to the activity so the
            // load follows its lifecycle.
            Glide.with(this@PapagoKidsActivity).load(category.savedPath).into(holder.binding.ivCategory)
            holder.binding.container.setOnClickListener { openCategory(category) }
        }
    }
}
