/*
 * Heading item for TitleViewHolder; callers place it among the rows through the sort arguments.
 */
package com.dordezo.vpn.buddy.utils.recycler

class TitleRecyclerItem(val title: String, override var sortPriority: Int = 0, override var sortName: String = "") : AbstractRecyclerItem() {
    override var viewHolderType: Int = ViewHolderTypeProvider.ITEM_TITLE
        private set
}
