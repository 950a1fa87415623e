/*
 * Wraps a PurchaseInfo as a recycler item that the ITEM_PURCHASE view holder binds.
 */
package com.dordezo.vpn.buddy.utils.recycler

import android.content.Context

import com.dordezo.vpn.buddy.utils.models.PurchaseInfo

class PurchaseRecyclerItem(var purchaseInfo: PurchaseInfo) : AbstractRecyclerItem() {
    var context: Context? = null
    override val viewHolderType: Int = ViewHolderTypeProvider.ITEM_PURCHASE
    override var sortPriority: Int = PRIORITY_PURCHASE_ITEM
    /**
     * Set to empty at construction, so every purchase item starts with the same sort keys.
     */
    override var sortName: String = ""
}
