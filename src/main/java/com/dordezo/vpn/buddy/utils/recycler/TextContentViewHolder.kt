/*
 * Shows a TextContentRecyclerItem's title in the tv_content TextView, which is looked up once when
 * the holder is built.
 */
package com.dordezo.vpn.buddy.utils.recycler

import android.view.View
import android.widget.TextView

import com.dordezo.vpn.buddy.R

class TextContentViewHolder(itemView: View) : AbstractViewHolder(itemView) {

    val name: TextView = itemView.findViewById(R.id.tv_content)

    override fun buildView(metadata: AbstractRecyclerItem) {
        // Throws ClassCastException for any other item type, so only ITEM_TEXT_CONTENT items may
        // be bound here.
        name.text = (metadata as TextContentRecyclerItem).title
    }
}
