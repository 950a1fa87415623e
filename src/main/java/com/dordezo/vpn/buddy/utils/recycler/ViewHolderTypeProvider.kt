/*
 * Maps each item-type id to a layout resource and a view holder class. When a recycler adapter
 * asks for a holder, it inflates the layout and wraps it in the matching holder. Items declare
 * their type through viewHolderType using the companion ids. The same id picks both the layout
 * from layoutByType and the branch of the when, so a new type needs an entry in both places.
 */
package com.dordezo.vpn.buddy.utils.recycler

import android.view.LayoutInflater
import android.view.ViewGroup

import com.dordezo.vpn.buddy.R
import com.dordezo.vpn.buddy.purchase.PurchaseViewHolder
import com.dordezo.vpn.buddy.servers.ServerViewHolder
import com.dordezo.vpn.buddy.settings.protocol.OptimalProtocolViewHolder
import com.dordezo.vpn.buddy.settings.protocol.ProtocolViewHolder
import com.dordezo.vpn.buddy.settings.trustednet.TrustedNetworksViewHolder

import java.util.HashMap

class ViewHolderTypeProvider {
    companion object {
        /**
         * These ids are both the viewHolderType values that items return and the keys of
         * layoutByType, so they must stay in step.
         */
        const val ITEM_TITLE = 0
        const val ITEM_SERVER = 1
        const val ITEM_PURCHASE = 2
        const val ITEM_TEXT_CONTENT = 3
        const val ITEM_PROTOCOL = 4
        const val ITEM_PROTOCOL_OPTIMAL = 5
        const val ITEM_TRUSTED_NETWORK = 6
    }

    private val layoutByType: HashMap<Int, Int> = HashMap()

    init {
        layoutByType[ITEM_TITLE] = R.layout.item_server_title
        layoutByType[ITEM_SERVER] = R.layout.item_server
        layoutByType[ITEM_PURCHASE] = R.layout.item_purchase
        layoutByType[ITEM_TEXT_CONTENT] = R.layout.item_text_content
        layoutByType[ITEM_PROTOCOL] = R.layout.radio_settings_recycler_item
        layoutByType[ITEM_PROTOCOL_OPTIMAL] = R.layout.optimal_protocol_settings_recycler_item
        layoutByType[ITEM_TRUSTED_NETWORK] = R.layout.trusted_networks_recycler_item
    }

    fun createViewHolder(parent: ViewGroup, itemType: Int): AbstractViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // attachToRoot is false because the RecyclerView attaches the returned view itself. A type
        // missing from layoutByType yields resource id 0, which inflate cannot resolve.
        val view = inflater.inflate(layoutByType[itemType] ?: 0, parent, false)
        val holder: AbstractViewHolder? = when(itemType) {
            ITEM_TITLE -> TitleViewHolder(view)
            ITEM_SERVER -> ServerViewHolder(view)
            ITEM_PURCHASE -> PurchaseViewHolder(view)
            ITEM_TEXT_CONTENT -> TextContentViewHolder(view)
            ITEM_PROTOCOL -> ProtocolViewHolder(view)
            ITEM_PROTOCOL_OPTIMAL -> OptimalProtocolViewHolder(view)
            ITEM_TRUSTED_NETWORK -> TrustedNetworksViewHolder(view)
            else -> null
        }
        // Any id outside the seven handled types throws here.
        return holder!!
    }
}
