package com.nhncorp.jrapp.screen.sketchbook

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.nhncorp.jrapp.data.ContentListable
import com.nhncorp.jrapp.data.SketchbookData

/**
 * The sketchbook viewer's pages: one SketchbookContentFragment per drawing; later pages are added as they load.
 */
class SketchbookPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm, BEHAVIOR_SET_USER_VISIBLE_HINT) {
    private val items = ArrayList<ContentListable>()

    fun setItems(list: List<ContentListable>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun addItems(list: List<ContentListable>) {
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun getData(position: Int): ContentListable? = items.getOrNull(position)

    override fun getCount() = items.size

    override fun getItem(position: Int): Fragment = SketchbookContentFragment.newInstance(items[position] as SketchbookData)
}
