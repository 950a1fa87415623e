/*
 * Recycler item for a VPNUServer that tracks connection and favorite state, and derives its sort
 * priority from the favorite flag and the server's priority value.
 */
package com.dordezo.vpn.buddy.utils.recycler

import android.widget.CompoundButton

import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUServer

class ServerRecyclerItem(val server: VPNUServer, var isConnected: Boolean) : AbstractRecyclerItem() {

    override val viewHolderType = ViewHolderTypeProvider.ITEM_SERVER
    /**
     * Lower-cased once from the server name, so ordering by name ignores case.
     */
    override var sortName = server.name.toLowerCase()
    /**
     * Stays 0 until isFavorite is first assigned, because the setter below is where it gets
     * computed.
     */
    override var sortPriority = 0

    // Favorites sort ahead of the others; within each group by server priority
    var isFavorite = false
        set(isSet) {
            // For example, setting true on a server with priority 14 gives
            // PRIORITY_FAVORITE_STREAMING, and setting false gives PRIORITY_ALL_STREAMING.
            sortPriority = if (isSet)
                when (server.priority) {
                    100 -> PRIORITY_FAVORITE_OPTIMAL
                    14 -> PRIORITY_FAVORITE_STREAMING
                    else -> PRIORITY_FAVORITE_USUAL
                }
            else
                when (server.priority) {
                    100 -> PRIORITY_ALL_OPTIMAL
                    14 -> PRIORITY_ALL_STREAMING
                    else -> PRIORITY_ALL_USUAL
                }
            field = isSet
        }

    lateinit var onCheckedChangeListener: CompoundButton.OnCheckedChangeListener
}
