/*
 * Shows a TitleRecyclerItem's title in item_server_tv_title, which is found once at construction.
 */
package com.dordezo.vpn.buddy.utils.recycler

import android.view.View
import android.widget.TextView

import com.dordezo.vpn.buddy.R

class TitleViewHolder(itemView: View) : AbstractViewHolder(itemView) {

    val name: TextView = itemView.findViewById(R.id.item_server_tv_title)

    override fun buildView(metadata: AbstractRecyclerItem) {
        // The cast fails for any other item type.
        name.text = (metadata as TitleRecyclerItem).title
    }
}
