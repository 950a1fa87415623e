/*
 * Row for the optimal-protocol choice, drawn by ITEM_PROTOCOL_OPTIMAL holders; sortName is
 * protoname lowercased, and the check listener must be set before it is read.
 */
package com.dordezo.vpn.buddy.utils.recycler

import android.widget.CompoundButton

class OptimalProtocolRecyclerItem(
    val protoname: String,
    val protoDesc: String
) : AbstractRecyclerItem() {

    override val viewHolderType: Int = ViewHolderTypeProvider.ITEM_PROTOCOL_OPTIMAL

    override var sortPriority: Int = 0

    override var sortName: String = protoname.toLowerCase()

    var isChecked: Boolean = false
    lateinit var onCheckedChangeListener: CompoundButton.OnCheckedChangeListener
}
