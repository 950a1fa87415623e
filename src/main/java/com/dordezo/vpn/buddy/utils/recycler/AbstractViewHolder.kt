package com.dordezo.vpn.buddy.utils.recycler

import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * Each subclass fills its views from the item at the bound position.
 */
abstract class AbstractViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Method for building custom view with metadata
     * @param metadata - custom data to build the view
     */
    abstract fun buildView(metadata: AbstractRecyclerItem)
}
