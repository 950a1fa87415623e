/*
 * Shows the protocol selection screen. The ViewModel is created once in onCreate, while each
 * onCreateView inflates a new binding, attaches the model, registers observers and only then calls
 * viewSubscribed. Emitted protocol lists are handed to one shared adapter, a restart event
 * switches to the VPN screen, and three flags hide or show the per-protocol description blocks.
 * Both the close button and back navigation return to the settings screen.
 */
package com.dordezo.vpn.buddy.settings.protocol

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
import com.dordezo.vpn.buddy.databinding.FragmentProtocolsBinding
import com.dordezo.vpn.buddy.settings.SettingsFragment
import com.dordezo.vpn.buddy.utils.recycler.BaseRecyclerAdapter
import com.dordezo.vpn.buddy.vpn.VpnFragment

import javax.inject.Inject

class ProtocolsFragment @Inject constructor() : BaseFragment(), IOnBackPressed {
    private lateinit var binding: FragmentProtocolsBinding
    private lateinit var model: ProtocolsViewModel

    /**
     * Held as a field, so it outlives a destroyed view and is attached again to each new recycler
     * in subscribe.
     */
    private val adapter = BaseRecyclerAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Scoped to the fragment and built through the injected factory, so it survives view
        // recreation.
        model = ViewModelProviders.of(this, viewModelFactory).get(ProtocolsViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        binding = FragmentProtocolsBinding.inflate(inflater, container, false)
        binding.model = model
        // Observers are registered before viewSubscribed so they are in place when the model
        // starts publishing.
        subscribe()
        model.viewSubscribed()
        return binding.root
    }

    override fun getLayoutRes() = R.layout.fragment_protocols

    private fun subscribe() {
        binding.protocolsRecycler.layoutManager = LinearLayoutManager(activity)
        binding.protocolsRecycler.adapter = adapter

        binding.btnClose.setOnClickListener { onBackPressed() }
        // viewLifecycleOwner removes these observers when the view is destroyed, so a later
        // onCreateView adds fresh ones without duplicates.
        model.updateProtocolListLiveData.observe(viewLifecycleOwner, Observer { adapter.addBatch(it, true) })
        model.vpnRestartedLiveData.observe(viewLifecycleOwner, Observer { showFragment(VpnFragment::class.java.simpleName) })
        // The model publishes hide flags, so each is negated: true makes the block GONE, false
        // makes it VISIBLE.
        model.hideIkeDescLiveData.observe(viewLifecycleOwner, Observer { setIkeDescVisible(!it) })
        model.hideOvpnDescLiveData.observe(viewLifecycleOwner, Observer { setOvpnDescVisible(!it) })
        model.hideWiseDescLiveData.observe(viewLifecycleOwner, Observer { setWiseDescVisible(!it) })
    }

    private fun setWiseDescVisible(isVisible: Boolean) {
        binding.llWiseProtoBlock.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    private fun setOvpnDescVisible(isVisible: Boolean) {
        binding.llOvpnProtoBlock.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    private fun setIkeDescVisible(isVisible: Boolean) {
        binding.llIkeProtoBlock.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * Used both by the close button and by back navigation, so both lead to the settings screen.
     */
    override fun onBackPressed(): Boolean {
        showFragment(SettingsFragment::class.java.simpleName)
        return false
    }

}
