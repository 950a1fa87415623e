/*
 * Builds the server list screen's items from the API's server list and publishes sorted copies
 * through LiveData. subscribe clears and refills the shared itemList on the IO dispatcher, marking
 * favorites and the server being connected, then hands off to rearrangeServers, which adds or
 * drops the favorites title and sorts. searchItems builds its own list under the search title and
 * leaves itemList alone. Favorite toggles change favSet and save it, and a row click records the
 * server on the API before asking for the VPN screen.
 */
package com.dordezo.vpn.buddy.servers

import android.content.Context
import android.view.View
import android.widget.CompoundButton
import androidx.lifecycle.MutableLiveData
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUServer
import com.dordezo.vpn.buddy.R
import com.dordezo.vpn.buddy.base.BaseViewModel
import com.dordezo.vpn.buddy.network.DordeZoApi
import com.dordezo.vpn.buddy.utils.SharedPrefManager
import com.dordezo.vpn.buddy.utils.recycler.AbstractRecyclerItem
import com.dordezo.vpn.buddy.utils.recycler.ServerRecyclerItem
import com.dordezo.vpn.buddy.utils.recycler.TitleRecyclerItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ServersViewModel(
    private val context: Context,
    private val ksApi: DordeZoApi,
    private val sharedPrefManager: SharedPrefManager
) : BaseViewModel() {

    val showVpnFragmentLiveData = MutableLiveData<Boolean>()
    val isNeedShowProgressBarLiveData = MutableLiveData<Boolean>()
    val updateServersListLiveData = MutableLiveData<List<AbstractRecyclerItem>>()

    /**
     * Loaded once at construction and changed in place by every toggle listener, so the main list
     * and search results share one favorite state.
     */
    private val favSet = sharedPrefManager.getFavorite()

    /**
     * Replaced by a sorted copy in rearrangeServers; listeners reach it through the view model, so
     * they act on the latest list.
     */
    private var itemList: MutableList<AbstractRecyclerItem> = mutableListOf()

    private val titleSearch =
        TitleRecyclerItem(context.getString(R.string.search_results), AbstractRecyclerItem.PRIORITY_SEARCH_TITLE)
    private val titleFav =
        TitleRecyclerItem(context.getString(R.string.favorite_servers), AbstractRecyclerItem.PRIORITY_FAVORITE_TITLE)
    private val titleAll =
        TitleRecyclerItem(context.getString(R.string.generals_title), AbstractRecyclerItem.PRIORITY_ALL_TITLE)

    fun subscribe(needShowProgress: Boolean) {

        isNeedShowProgressBarLiveData.value = needShowProgress

        uiScope.launch {

            withContext(Dispatchers.IO) {
                // The list is rebuilt from scratch on each call, starting with the general title.
                itemList.clear()
                itemList.add(titleAll)
                ksApi.serversList.forEach { server ->

                    var isServerConnecting = false

                    // The lookup is done only while the API reports a connection in progress;
                    // currentUser is dereferenced with !!, so it must be non-null then.
                    if (ksApi.isConnecting) {
                        isServerConnecting =
                            ksApi.currentUser!!.lastConfiguredServer?.uniqueStringId ==
                                    (server.uniqueStringId ?: false)
                    }
                    // This writes into the shared server object, so searchItems later matches
                    // optimal servers against this text.
                    if (server.isOptimal) {
                        server.description = context.getString(R.string.optimal_server_desc)
                    }
                    ServerRecyclerItem(server, isServerConnecting).apply {
                        isFavorite = favSet.contains(server.uniqueStringId)

                        onCheckedChangeListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
                            isFavorite = isChecked
                            if (isChecked) {
                                favSet.add(this@apply.server.uniqueStringId)
                            } else {
                                favSet.remove(this@apply.server.uniqueStringId)
                            }
                            // Re-sorts and re-checks the favorites title after the toggle, then
                            // the set is persisted.
                            rearrangeServers()
                            sharedPrefManager.saveFavorite(favSet)
                        }
                        onClickListener = View.OnClickListener {
                            setNewSelectedServerAndShowVpnScreen(server)
                        }

                        itemList.add(this)
                    }
                }
                // Sorted and published once after all rows are added.
                rearrangeServers()
            }

            isNeedShowProgressBarLiveData.value = false
        }
    }

    private fun rearrangeServers() {
        // The favorites title is kept only while some item has a favorite priority, and it is
        // never added twice.
        if (!containFavorites()) {
            itemList.remove(titleFav)
        } else if (!itemList.contains(titleFav)) {
            itemList.add(titleFav)
        }
        // Ties on sortPriority fall back to sortName, so two rows of equal priority appear in name
        // order.
        itemList = itemList.sortedWith(
            compareBy({ it.sortPriority }, { it.sortName })).toMutableList()
        // postValue because this runs both on the IO dispatcher and from the favorite toggle
        // listener. A copy is posted, so the next rebuild does not change a list the screen holds.
        updateServersListLiveData.postValue(ArrayList(itemList))
    }

    private fun containFavorites(): Boolean {
        itemList.forEach {
            // Returns at the first item with any of the three favorite priorities.
            if (it.sortPriority == AbstractRecyclerItem.PRIORITY_FAVORITE_OPTIMAL ||
                it.sortPriority == AbstractRecyclerItem.PRIORITY_FAVORITE_STREAMING ||
                it.sortPriority == AbstractRecyclerItem.PRIORITY_FAVORITE_USUAL) {

                return true
            }
        }
        return false
    }

    /**
     * Matching is a case-insensitive substring test on name or description, so an empty query
     * matches every server; the title is kept even with no matches.
     */
    fun searchItems(search: String) = uiScope.launch {

        withContext(Dispatchers.IO) {

            val items = arrayListOf<AbstractRecyclerItem>(titleSearch)

            ksApi.serversList.forEach { server ->

                if (server.name.toLowerCase().contains(search.toLowerCase()) ||
                    server.description.toLowerCase().contains(search.toLowerCase())
                ) {

                    // No connecting flag is computed here, so search rows never show a connecting
                    // state.
                    ServerRecyclerItem(server, false).apply {
                        isFavorite = favSet.contains(server.uniqueStringId)

                        onCheckedChangeListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
                            isFavorite = isChecked
                            if (isChecked) {
                                favSet.add(this@apply.server.uniqueStringId)
                            } else {
                                favSet.remove(this@apply.server.uniqueStringId)
                            }
                            // Unlike the main list, a toggle here saves the set without re-sorting
                            // or republishing.
                            sharedPrefManager.saveFavorite(favSet)
                        }
                        onClickListener = View.OnClickListener {
                            setNewSelectedServerAndShowVpnScreen(server)
                        }

                        items.add(this)
                    }

                }

            }

            val sortedItems = items.sortedWith(
                compareBy({ it.sortPriority }, { it.sortName }))
            updateServersListLiveData.postValue(ArrayList(sortedItems))

        }

    }

    /**
     * The server is stored on the API before the flag is set, so the VPN screen can read the
     * selection.
     */
    private fun setNewSelectedServerAndShowVpnScreen(server: VPNUServer) {
        ksApi.lastSelectedServerFromServerList = server
        showVpnFragmentLiveData.value = true
    }
}
