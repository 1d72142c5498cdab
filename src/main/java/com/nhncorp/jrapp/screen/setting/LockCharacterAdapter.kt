/*
 * Holds the characters of a lock list, page by page, and binds each one to a title, a thumbnail
 * and a lock mark from RestrictionManager. The fragment appends pages with addItems, giving the
 * offset of the next page or null when there is none. The fragment notifies the adapter itself,
 * since addItems, clear and removeItem change the list without notifying.
 */
package com.nhncorp.jrapp.screen.setting

import air.com.nhncorp.jrapp.binding.LockCharacterItemBinding
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.nhncorp.jrapp.data.ContentListable
import com.nhncorp.jrapp.data.ServiceData
import com.nhncorp.jrapp.data.limitation.RestrictionManager

/**
 * Characters of a lock tab: a locked one shows the lock over its thumbnail; a tap hands the
 * character to the fragment, and binding one of the last [setLoadMoreListener] threshold rows asks
 * for the next page.
 */
class LockCharacterAdapter(private val fragment: LockCharacterFragment) :
    RecyclerView.Adapter<LockCharacterAdapter.ViewHolder>() {

    class ViewHolder(val binding: LockCharacterItemBinding) : RecyclerView.ViewHolder(binding.root)

    private val items = mutableListOf<ContentListable>()
    /**
     * Null means no further page, so binding never asks for more.
     */
    private var nextOffset: Int? = null
    private var loadMore: ((Int) -> Unit)? = null
    private var threshold = 0

    fun setLoadMoreListener(listener: (Int) -> Unit, threshold: Int) {
        loadMore = listener
        this.threshold = threshold
    }

    fun addItems(datas: List<ContentListable>, nextOffset: Int?) {
        items.addAll(datas)
        this.nextOffset = nextOffset
    }

    fun clear() {
        items.clear()
        // Clearing also stops paging until the next addItems.
        nextOffset = null
    }

    fun indexOf(data: ContentListable) = items.indexOf(data)

    fun removeItem(data: ContentListable) = items.remove(data)

    fun isEmpty() = items.isEmpty()

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LockCharacterItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = items[position]
        holder.binding.titleView.text = data.serviceName
        holder.binding.thumbLockView.visibility =
            if (data.serviceNo?.let(RestrictionManager::isLocked) == true) View.VISIBLE else View.GONE
        Glide.with(fragment).load(data.thumbnailUrl).into(holder.binding.thumbView)
        // Entries that are not ServiceData reach onSelect as null.
        holder.itemView.setOnClickListener { fragment.onSelect(data as? ServiceData) }

        // Example: with 20 items and threshold 5, binding any of positions 15 to 19 calls loadMore
        // with the stored offset.
        nextOffset?.let { if (position >= items.size - threshold) loadMore?.invoke(it) }
    }
}
