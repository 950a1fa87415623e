/*
 * Row for one selectable protocol with checked and enabled state; its content-based equals lets
 * BaseRecyclerAdapter.addBatch recognise an unchanged batch and skip the refresh.
 */
package com.dordezo.vpn.buddy.utils.recycler

import android.widget.CompoundButton

class ProtocolRecyclerItem(
    var protoname: String,
    var protoDesc: String
) : AbstractRecyclerItem() {

    override val viewHolderType: Int = ViewHolderTypeProvider.ITEM_PROTOCOL

    override var sortPriority: Int = 0

    var isEnabled: Boolean = true

    /**
     * Computed once at construction, so later changes to protoname leave sortName as it was.
     */
    override var sortName: String = protoname.toLowerCase()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        if (protoname != (other as ProtocolRecyclerItem).protoname) return false
        if (protoDesc != other.protoDesc) return false
        // Listeners compare by reference; hashCode leaves them out, which still gives equal items
        // equal hashes.
        if (onCheckedChangeListener != other.onCheckedChangeListener) return false
        if (isChecked != other.isChecked) return false
        if (isEnabled != other.isEnabled) return false

        return true
    }

    override fun hashCode(): Int {
        var result = protoname.hashCode()
        result = 31 * result + protoDesc.hashCode()
        result = 31 * result + isChecked.hashCode()
        result = 31 * result + isEnabled.hashCode()
        return result
    }

    var isChecked: Boolean = false
    /**
     * Nullable, unlike the optimal item's lateinit listener, so reading it before assignment
     * yields null.
     */
    var onCheckedChangeListener: CompoundButton.OnCheckedChangeListener? = null

}
