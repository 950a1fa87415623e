package com.dordezo.vpn.buddy.servers

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.dordezo.vpn.buddy.R
import com.dordezo.vpn.buddy.utils.recycler.AbstractRecyclerItem
import com.dordezo.vpn.buddy.utils.recycler.AbstractViewHolder
import com.dordezo.vpn.buddy.utils.recycler.ServerRecyclerItem

/**
 * One server row: flag, name, description, a mark on the server the VPN is connected to, and the
 * favourite toggle. Tapping the row picks the server.
 */
class ServerViewHolder(itemView: View) : AbstractViewHolder(itemView) {
    private val flag: ImageView = itemView.findViewById(R.id.item_server_img_flag)
    val name: TextView = itemView.findViewById(R.id.item_server_tv_name)
    private val description: TextView = itemView.findViewById(R.id.item_server_tv_desc)
    private val connected: View = itemView.findViewById(R.id.item_server_img_connected)
    private val favorite: CheckBox = itemView.findViewById(R.id.item_server_cb_favorite)

    override fun buildView(metadata: AbstractRecyclerItem) {
        // Throws ClassCastException if the adapter binds any other item type to this holder.
        val item = metadata as ServerRecyclerItem

        name.text = item.server.name
        description.text = item.server.description
        connected.visibility = if (item.isConnected) View.VISIBLE else View.INVISIBLE

        // An optimal server gets the bundled drawable instead of its iconUrl, as on the VPN screen.
        if (item.server.isOptimal) {
            Glide.with(itemView).load(R.drawable.ic_optimal).centerCrop().fitCenter().into(flag)
        } else {
            Glide.with(itemView).load(item.server.iconUrl).centerCrop().fitCenter().into(flag)
        }

        // Cleared first: a recycled row would otherwise report this row's state to the previous
        // item's listener.
        favorite.setOnCheckedChangeListener(null)
        favorite.isChecked = item.isFavorite
        favorite.setOnCheckedChangeListener(item.onCheckedChangeListener)

        itemView.setOnClickListener(item.onClickListener)
    }
}
