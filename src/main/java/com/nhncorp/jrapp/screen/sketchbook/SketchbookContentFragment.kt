/*
 * Shows one sketchbook image in a zoomable TouchImageView. newInstance puts the SketchbookData
 * into the arguments bundle, and onViewCreated reads it back and has Glide load its imageUrl into
 * the view. When the host marks the page hidden through setUserVisibleHint, the zoom is reset so
 * the image is unzoomed the next time it is shown.
 */
package com.nhncorp.jrapp.screen.sketchbook

import air.com.nhncorp.jrapp.R
import air.com.nhncorp.jrapp.res.ResourceIds
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.nhncorp.jrapp.data.SketchbookData
import com.ortiz.touchview.TouchImageView

class SketchbookContentFragment : Fragment() {

    private var contentData: SketchbookData? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_sketchbook_content, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing argument leaves contentData null, so Glide is given a null model and shows the
        // fallback drawable.
        contentData = arguments?.getParcelable(ARG_CONTENT)
        // Source bytes are cached on disk, but decoded images skip the memory cache; errors and
        // null URLs show placeholder_vid, and placeholder_2_vid shows while loading.
        val requestOptions = RequestOptions()
                .error(R.drawable.placeholder_vid)
                .fallback(R.drawable.placeholder_vid)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .placeholder(R.drawable.placeholder_2_vid)
                .skipMemoryCache(true)

        val thumb = Glide.with(this)
                .load(contentData?.imageUrl)
                .transition(DrawableTransitionOptions.with(DrawableCrossFadeFactory.Builder(80).setCrossFadeEnabled(true).build()))
                .apply(requestOptions)
        // The layout must contain contentImage, or the !! throws.
        thumb.into(this.view?.findViewById<TouchImageView>(ResourceIds.contentImage)!!)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // resetZoom runs only when the page becomes hidden, never on becoming visible.
        if (!isVisibleToUser) {
            // The safe call skips the reset when the hint arrives while no view exists.
            view?.findViewById<TouchImageView>(ResourceIds.contentImage)?.resetZoom()
        }
    }

    companion object {
        const val ARG_CONTENT = "arg_content"

        /**
         * The data goes through the arguments bundle because arguments are restored when the
         * system re-creates the fragment.
         */
        fun newInstance(contentData: SketchbookData): SketchbookContentFragment {
            val fragment = SketchbookContentFragment()
            val args = Bundle()
            args.putParcelable(ARG_CONTENT, contentData)
            fragment.arguments = args
            return fragment
        }
    }
}
