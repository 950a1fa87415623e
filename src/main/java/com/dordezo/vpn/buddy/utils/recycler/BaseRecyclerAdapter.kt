/*
 * Each item's viewHolderType picks the holder ViewHolderTypeProvider creates, and that holder then
 * draws itself from the item; addBatch swaps in a whole new list.
 */
package com.dordezo.vpn.buddy.utils.recycler

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

class BaseRecyclerAdapter(
    private val items: MutableList<AbstractRecyclerItem> = mutableListOf()
) : RecyclerView.Adapter<AbstractViewHolder>() {

    private val viewHolderTypeProvider = ViewHolderTypeProvider()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AbstractViewHolder =
        viewHolderTypeProvider.createViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: AbstractViewHolder, position: Int) {
        holder.buildView(items[position])
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        return items[position].viewHolderType
    }

    @JvmOverloads
    fun addBatch(itemList: List<AbstractRecyclerItem>, forceRefresh: Boolean = false) {

        // List equality skips a batch equal element by element to the current one unless
        // forceRefresh is set; ProtocolRecyclerItem compares by content, items without their own
        // equals by identity.
        if (items != itemList || forceRefresh) {

            items.clear()
            items.addAll(itemList)

            notifyDataSetChanged()
        }
    }

}
