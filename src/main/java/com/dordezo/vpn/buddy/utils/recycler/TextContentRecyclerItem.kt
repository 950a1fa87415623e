/*
 * Plain text row whose title TextContentViewHolder shows; the caller supplies the sort keys.
 */
package com.dordezo.vpn.buddy.utils.recycler

class TextContentRecyclerItem(val title: String, override var sortPriority: Int = 0, override var sortName: String = "") : AbstractRecyclerItem() {
    override val viewHolderType: Int = ViewHolderTypeProvider.ITEM_TEXT_CONTENT
}
