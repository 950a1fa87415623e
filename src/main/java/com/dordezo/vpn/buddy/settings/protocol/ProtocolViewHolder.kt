/*
 * Binds a ProtocolRecyclerItem into a row whose radio button only shows whether the protocol is
 * selected, while taps go to the card through the item's click listener. Disabled items have the
 * card, row and radio made unclickable, the card unfocusable, and the title drawn in a different
 * colour.
 */
package com.dordezo.vpn.buddy.settings.protocol

import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.content.res.ResourcesCompat

import com.dordezo.vpn.buddy.R
import com.dordezo.vpn.buddy.utils.recycler.AbstractRecyclerItem
import com.dordezo.vpn.buddy.utils.recycler.AbstractViewHolder
import com.dordezo.vpn.buddy.utils.recycler.ProtocolRecyclerItem

class ProtocolViewHolder(itemView: View): AbstractViewHolder(itemView) {
    val name: TextView = itemView.findViewById(R.id.standard_recycler_item_title)
    private val description: TextView = itemView.findViewById(R.id.standard_recycler_item_subtitle)
    private val radio: AppCompatRadioButton = itemView.findViewById(R.id.rb_radio_button)
    private val holder: View = itemView.findViewById(R.id.standard_recycler_item_cv)

    override fun buildView(metadata: AbstractRecyclerItem) {
        val item: ProtocolRecyclerItem = metadata as ProtocolRecyclerItem
        name.text = item.protoname
        // Clearing the listener first keeps the state change below from notifying a listener left
        // on a recycled view.
        radio.setOnCheckedChangeListener(null)
        // Taps on the radio itself do not toggle it; its checked state changes only when the row
        // is bound again with a new isChecked.
        radio.isClickable = false
        radio.isChecked = item.isChecked
        if (TextUtils.isEmpty(item.protoDesc)) {
            description.visibility = View.GONE
        } else {
            description.text = item.protoDesc
            description.visibility = View.VISIBLE
        }

        // Focus on the radio is passed to the card, which is the view that holds the click
        // listener.
        radio.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                holder.requestFocus()
            }
        }
        // setOnClickListener also makes the card clickable, so the disabled branch must run after
        // it to set isClickable back to false.
        holder.setOnClickListener(item.onClickListener)
        if (item.isEnabled) {
            radio.isEnabled = true
            holder.isClickable = true
            holder.isFocusable = true
            itemView.isClickable = true
            name.setTextColor(ResourcesCompat.getColor(name.resources, R.color.colorTextBlack, null))
        } else {
            // All three flags, plus the radio's enabled state, are set in both branches so a
            // recycled row never keeps the previous item's state.
            holder.isClickable = false
            holder.isFocusable = false
            radio.isEnabled = false
            itemView.isClickable = false
            name.setTextColor(ResourcesCompat.getColor(name.resources, R.color.serversTitleColor, null))
        }
    }
}
