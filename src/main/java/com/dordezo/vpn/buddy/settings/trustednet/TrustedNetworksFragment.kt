/*
 * Runs the trusted-networks settings screen, where the user sees the current network and can add
 * it or the LTE network to a trusted list. onCreate obtains the view model, then onCreateView
 * inflates the binding, wires click listeners and LiveData observers, and only then calls
 * model.subscribe(). The observers drive the rendered list, hide add buttons for networks already
 * trusted, show the current network name and open the location-permission or location-services
 * dialog when the model asks. Declining either dialog or denying the permission leaves for the
 * settings screen through onBackPressed.
 */
package com.dordezo.vpn.buddy.settings.trustednet

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.dordezo.vpn.buddy.R
import com.dordezo.vpn.buddy.base.BaseFragment
import com.dordezo.vpn.buddy.base.IOnBackPressed
import com.dordezo.vpn.buddy.databinding.FragmentTrustedNetworksBinding
import com.dordezo.vpn.buddy.settings.SettingsFragment
import com.dordezo.vpn.buddy.utils.ShowMsgManager
import com.dordezo.vpn.buddy.utils.recycler.AbstractRecyclerItem
import com.dordezo.vpn.buddy.utils.recycler.BaseRecyclerAdapter
import javax.inject.Inject

class TrustedNetworksFragment @Inject constructor() : BaseFragment(), IOnBackPressed {

    /**
     * Set in onCreate, which runs before onCreateView, so the binding can use the model there.
     */
    private lateinit var model: TrustedNetworksViewModel

    private lateinit var binding: FragmentTrustedNetworksBinding

    /**
     * Created once per fragment instance and attached to each newly inflated RecyclerView in
     * subscribe, so it outlives any single view.
     */
    private val adapter: BaseRecyclerAdapter = BaseRecyclerAdapter()

    override fun getLayoutRes() = R.layout.fragment_trusted_networks

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ViewModelProviders scopes the model to this fragment, so the same instance survives
        // configuration changes.
        model = ViewModelProviders.of(this, viewModelFactory).get(TrustedNetworksViewModel::class.java)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentTrustedNetworksBinding.inflate(inflater, container, false)
        binding.model = model
        // The view is wired before the model is told to start publishing.
        subscribe()
        model.subscribe()
        return binding.root
    }

    private fun subscribe() {

        binding.rvTrustedNetworksList.layoutManager = LinearLayoutManager(activity)
        binding.rvTrustedNetworksList.adapter = adapter

        binding.btnClose.setOnClickListener {
            onBackPressed()
        }

        binding.rvAddNetworkBtnBlock.setOnClickListener {
            model.addCurrentNetwork()
        }

        binding.rvAddLteNetworkBtnBlock.setOnClickListener {
            model.addLteNetwork()
        }

        // Observers use the fragment's view as lifecycle owner, so updates arrive only while it is
        // at least started and end with the view.
        model.updateTrustedListLiveData.observe(viewLifecycleOwner, Observer<List<AbstractRecyclerItem>> {
            updateList(it)
        })
        model.currentNetworkAddedLiveData.observe(viewLifecycleOwner, Observer<Boolean> {
            // True means the current network is already trusted, so its add button is hidden;
            // false shows it again.
            binding.rvAddNetworkBtnBlock.visibility = if (it) View.GONE else View.VISIBLE
        })
        model.lteNetworkAddedLiveData.observe(viewLifecycleOwner, Observer<Boolean> {
            binding.rvAddLteNetworkBtnBlock.visibility = if (it) View.GONE else View.VISIBLE
        })

        model.currentNetworkUpdateLiveData.observe(viewLifecycleOwner, Observer<String?> {
            setCurrentNetwork(it)
        })


        // Only a true value opens the dialog; false is ignored, so it never closes one already
        // shown.
        model.showPermissionDialogLiveData.observe(viewLifecycleOwner, Observer<Boolean> {
            if (it) {
                showPermissionDialog()
            }
        })

        model.showLocationDialogLiveData.observe(viewLifecycleOwner, Observer<Boolean> {
            if (it) {
                showLocationDialog()
            }
        })
    }


    private fun setCurrentNetwork(currentNetwork: String?) {
        var _currentNetwork = currentNetwork
        // Both null and "" fall back to the S_NO_NETWORKS text.
        if (_currentNetwork == null || _currentNetwork.isEmpty()) {
            _currentNetwork = this.getString(R.string.S_NO_NETWORKS)
        }
        binding.tvCurrentNetworkName.text = _currentNetwork
    }

    private fun updateList(networkList: List<AbstractRecyclerItem>) {
        // An empty list hides both the title and the list, but the empty batch still reaches the
        // adapter below.
        if (networkList.isEmpty()) {
            binding.trustedNetworksTvTitle.visibility = View.GONE
            binding.rvTrustedNetworksList.visibility = View.GONE
        } else {
            binding.trustedNetworksTvTitle.visibility = View.VISIBLE
            binding.rvTrustedNetworksList.visibility = View.VISIBLE
        }
        adapter.addBatch(networkList)
    }


    private fun showPermissionDialog() {
        // Proceed asks for fine location; Cancel leaves the screen.
        val locationPermissionDialog = ShowMsgManager.showAlertDialog(
                activity!!,
                getString(R.string.information),
                getString(R.string.S_ANDROID_WIFI_NEED_LOCATION_PERMISSION),
                getString(R.string.proceed_btn),
                Runnable {
                    // The answer arrives in onRequestPermissionsResult under
                    // LOCATION_PERMISSION_RC.
                    requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), LOCATION_PERMISSION_RC)
                },
                getString(R.string.cancel),
                Runnable {
                    onBackPressed()
                })
        // Dismissing the dialog without choosing, such as with back, is handled like Cancel and
        // leaves the screen.
        locationPermissionDialog.setOnCancelListener{
            onBackPressed()
        }
        locationPermissionDialog.show()
    }

    private fun showLocationDialog(){
        val locationNotEnabled = ShowMsgManager.showAlertDialog(
                activity!!,
                getString(R.string.information),
                getString(R.string.S_ANDROID_LOCATION_SERVICES_DISABLED),
                getString(R.string.settings_kill_switch_open_settings),
                Runnable {
                    openLocationSettings()
                },
                getString(R.string.cancel),
                Runnable {
                    onBackPressed()
                })
        locationNotEnabled.setOnCancelListener{
            onBackPressed()
        }
        locationNotEnabled.show()
    }


    /**
     * If no activity handles the location settings intent, the exception is only logged and the
     * user stays here.
     */
    private fun openLocationSettings() {
        try {
            startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            LOCATION_PERMISSION_RC -> {
                // An empty result array or a first result that is not granted both leave the
                // screen; a grant stays here with no further action.
                if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    onBackPressed()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The model is told when the screen becomes visible and, in onPause, when it stops being
        // visible.
        model.onResumed()
    }

    override fun onPause() {
        super.onPause()
        model.onPaused()
    }

    override fun onBackPressed(): Boolean {
        // Back always navigates to the settings fragment by its simple class name and returns
        // false.
        showFragment(SettingsFragment::class.java.simpleName)
        return false
    }


    companion object {
        /**
         * Request code that ties the permission request to its result handler.
         */
        const val LOCATION_PERMISSION_RC = 173
    }

}
