/*
 * Recycler item for one trusted network name with a checked flag, sorted by name regardless of
 * case.
 */
package com.dordezo.vpn.buddy.utils.recycler

class TrustedNetworkRecyclerItem(var networkName: String) : AbstractRecyclerItem() {
    override val viewHolderType: Int = ViewHolderTypeProvider.ITEM_TRUSTED_NETWORK
    /**
     * Computed once, so a later change to networkName leaves this key as it was.
     */
    override var sortName: String = networkName.toLowerCase()
    override var sortPriority: Int = 0

    var isChecked = false
}
