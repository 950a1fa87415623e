package com.dordezo.vpn.buddy.servers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.dordezo.vpn.buddy.R
import com.dordezo.vpn.buddy.base.BaseFragment
import com.dordezo.vpn.buddy.base.IOnBackPressed
import com.dordezo.vpn.buddy.databinding.FragmentServersBinding
import com.dordezo.vpn.buddy.utils.SearchView
import com.dordezo.vpn.buddy.utils.recycler.BaseRecyclerAdapter
import com.dordezo.vpn.buddy.vpn.VpnFragment

import javax.inject.Inject

/**
 * Server list: all servers, favourites and search results from ServersViewModel. Picking a server
 * is handled by the model, which makes VpnActivity show the VPN screen that connects to it.
 */
class ServersFragment @Inject constructor() : BaseFragment(), IOnBackPressed {
    private lateinit var binding: FragmentServersBinding
    private lateinit var model: ServersViewModel

    private val adapter = BaseRecyclerAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The factory hands out the one cached ServersViewModel that VpnActivity also observes.
        model = ViewModelProviders.of(this, viewModelFactory).get(ServersViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentServersBinding.inflate(inflater, container, false)
        binding.model = model
        subscribe()
        model.subscribe(true)
        return binding.root
    }

    override fun getLayoutRes() = R.layout.fragment_servers

    private fun subscribe() {
        binding.serversRecycler.layoutManager = LinearLayoutManager(activity)
        binding.serversRecycler.adapter = adapter

        binding.btnClose.setOnClickListener { onBackPressed() }

        binding.serversSearchView.searchCallback = object : SearchView.SearchCallback {
            override fun onChange(search: String) {
                model.searchItems(search)
            }

            // Leaving the search shows the full list again.
            override fun onCancel() {
                model.subscribe(false)
            }
        }

        model.updateServersListLiveData.observe(this, Observer { adapter.addBatch(it, true) })

        model.isNeedShowProgressBarLiveData.observe(this, Observer {
            if (it != null && it) {
                showProgressbarDialog()
            } else {
                hideProgressbarDialog()
            }
        })
    }

    /**
     * The close button and back both return to the VPN screen.
     */
    override fun onBackPressed(): Boolean {
        showFragment(VpnFragment::class.java.simpleName)
        return false
    }
}
