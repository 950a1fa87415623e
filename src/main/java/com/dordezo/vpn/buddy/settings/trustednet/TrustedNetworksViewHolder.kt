/*
 * Binds a TrustedNetworkRecyclerItem into a reused list row: the title shows the network name, the
 * row itself gets no click handler, and the remove block runs the item's own listener.
 */
package com.dordezo.vpn.buddy.settings.trustednet

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.dordezo.vpn.buddy.R
import com.dordezo.vpn.buddy.utils.recycler.AbstractRecyclerItem
import com.dordezo.vpn.buddy.utils.recycler.AbstractViewHolder
import com.dordezo.vpn.buddy.utils.recycler.TrustedNetworkRecyclerItem

class TrustedNetworksViewHolder(itemView: View) : AbstractViewHolder(itemView) {

    val name: TextView = itemView.findViewById(R.id.standard_recycler_item_title)

    private val btnRemove: RelativeLayout = itemView.findViewById(R.id.rv_btn_block)

    private val holder: View = itemView.findViewById(R.id.standard_recycler_item_cv)

    override fun buildView(metadata: AbstractRecyclerItem) {

        // Any other item type throws ClassCastException.
        val item = metadata as TrustedNetworkRecyclerItem

        this.name.text = item.networkName

        // Rows are reused, so clearing the row listener leaves no click handler set on the row.
        this.holder.setOnClickListener(null)

        this.btnRemove.setOnClickListener(item.onClickListener)

    }


}
