package com.dordezo.vpn.buddy.settings.killswitch

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProviders

import com.dordezo.vpn.buddy.R
import com.dordezo.vpn.buddy.base.BaseFragment
import com.dordezo.vpn.buddy.base.IOnBackPressed
import com.dordezo.vpn.buddy.databinding.FragmentKillswitchBinding
import com.dordezo.vpn.buddy.settings.SettingsFragment

import javax.inject.Inject

/**
 * The kill switch is the system's "Block connections without VPN" option; this screen explains it
 * and opens the system VPN settings, where it is switched on.
 */
class KillSwitchFragment @Inject constructor() : BaseFragment(), IOnBackPressed {
    private lateinit var binding: FragmentKillswitchBinding
    private lateinit var model: KillSwitchViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        model = ViewModelProviders.of(this, viewModelFactory).get(KillSwitchViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentKillswitchBinding.inflate(inflater, container, false)
        binding.model = model
        binding.btnClose.setOnClickListener { onBackPressed() }
        // Settings shows this screen only when the system VPN settings can be opened.
        binding.openSettingsBtn.setOnClickListener { startActivity(Intent(Settings.ACTION_VPN_SETTINGS)) }
        return binding.root
    }

    override fun getLayoutRes() = R.layout.fragment_killswitch

    /**
     * The close button and back both return to SettingsFragment.
     */
    override fun onBackPressed(): Boolean {
        showFragment(SettingsFragment::class.java.simpleName)
        return false
    }
}
