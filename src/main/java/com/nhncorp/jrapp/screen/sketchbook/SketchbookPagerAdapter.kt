package com.nhncorp.jrapp.screen.sketchbook

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.nhncorp.jrapp.data.ContentListable
import com.nhncorp.jrapp.data.SketchbookData

/**
 * One SketchbookContentFragment page per drawing. The list given to setItems is kept, not copied,
 * so pages added later show in the owner's list too.
 */
class SketchbookPagerAdapter(fragmentManager: FragmentManager) :
    FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_SET_USER_VISIBLE_HINT) {

    private var items: MutableList<ContentListable> = mutableListOf()

    fun setItems(list: MutableList<ContentListable>) {
        items = list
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
