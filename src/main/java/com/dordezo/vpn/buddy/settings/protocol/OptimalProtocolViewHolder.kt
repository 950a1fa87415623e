/*
 * Binds an OptimalProtocolRecyclerItem into a row with a title, an optional subtitle and a switch.
 * The switch and the item stay in step both ways: the item's isChecked sets the switch on each
 * bind, and a user toggle writes back to the item before being passed to the item's own listener.
 * Focus that lands on the row card is moved to the switch.
 */
package com.dordezo.vpn.buddy.settings.protocol

import android.text.TextUtils
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat

import com.dordezo.vpn.buddy.R
import com.dordezo.vpn.buddy.utils.recycler.AbstractRecyclerItem
import com.dordezo.vpn.buddy.utils.recycler.AbstractViewHolder
import com.dordezo.vpn.buddy.utils.recycler.OptimalProtocolRecyclerItem

class OptimalProtocolViewHolder(itemView: View): AbstractViewHolder(itemView) {
    val name: TextView = itemView.findViewById(R.id.standard_recycler_item_title)
    private val description: TextView = itemView.findViewById(R.id.standard_recycler_item_subtitle)
    private val optimalSwitch: SwitchCompat = itemView.findViewById(R.id.sw_menu_toggle)

    private val holder: View = itemView.findViewById(R.id.standard_recycler_item_cv)

    override fun buildView(metadata: AbstractRecyclerItem) {
        // The cast throws if the adapter binds any other item type to this holder.
        val item = metadata as OptimalProtocolRecyclerItem

        name.text = item.protoname

        // A null or empty description hides the subtitle, so a recycled row does not keep an
        // earlier item's text.
        if (TextUtils.isEmpty(item.protoDesc)) {
            description.visibility = View.GONE
        } else {
            description.text = item.protoDesc
            description.visibility = View.VISIBLE
        }

        // With keyboard or D-pad navigation, focus reaching the card is handed to the switch so it
        // can be toggled directly.
        holder.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                optimalSwitch.requestFocus()
            }
        }
        // Removing the listener before setting isChecked stops a recycled view from firing the
        // previous item's listener and writing this state into that item.
        optimalSwitch.setOnCheckedChangeListener(null)
        optimalSwitch.isChecked = item.isChecked
        optimalSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            item.isChecked = isChecked
            item.onCheckedChangeListener?.onCheckedChanged(buttonView, isChecked)
        }
        // Clears any row click listener left from an earlier bind; only the switch reacts to
        // input.
        itemView.setOnClickListener(null)

    }
}
