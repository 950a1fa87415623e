/*
 * Drives the main VPN screen from a VpnViewModel: it inflates the data-bound layout, observes the
 * model's LiveData streams and turns each value into view changes, navigation to another screen or
 * a trusted-network dialog. Status values switch the main button's colour, text and image between
 * disconnected, connecting and connected looks. On connected, the button blinks and then, half a
 * second after the blink ends, shows a "disconnect" look. blinkAnimator is the state that lets a
 * later status cancel that pending switch. Dialog answers and cancels are reported back to the
 * model.
 */
package com.dordezo.vpn.buddy.vpn

import android.animation.Animator
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.bumptech.glide.Glide
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUServer
import com.dordezo.vpn.buddy.R
import com.dordezo.vpn.buddy.base.BaseFragment
import com.dordezo.vpn.buddy.base.IOnBackPressed
import com.dordezo.vpn.buddy.databinding.FragmentVpnBinding
import com.dordezo.vpn.buddy.interstitial.InterstitialFragment
import com.dordezo.vpn.buddy.purchase.PurchaseFragment
import com.dordezo.vpn.buddy.servers.ServersFragment
import com.dordezo.vpn.buddy.settings.SettingsFragment
import com.dordezo.vpn.buddy.utils.AnimationUtils
import com.dordezo.vpn.buddy.utils.NetworkProvider
import com.dordezo.vpn.buddy.utils.ShowMsgManager
import com.dordezo.vpn.buddy.utils.models.AccountStatusModel

import java.util.Timer
import java.util.TimerTask

import javax.inject.Inject

class VpnFragment @Inject constructor() : BaseFragment(), IOnBackPressed {
    override fun getLayoutRes(): Int = R.layout.fragment_vpn

    private lateinit var binding: FragmentVpnBinding

    private lateinit var model: VpnViewModel

    /** The blink of the latest connect, until a new status ends it. */
    private var blinkAnimator: Animator? = null

    /**
     * Returns true for every back press, whatever the VPN status.
     */
    override fun onBackPressed(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created in onCreate so the model exists before onCreateView binds it and subscribes;
        // ViewModelProviders scopes it to this fragment, so it outlives a recreated view.
        model = ViewModelProviders.of(this, viewModelFactory).get(VpnViewModel::class.java)
        hideKeyboard()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A new binding is made for each view, and subscribe() must run after this line because it
        // reads binding.
        binding = FragmentVpnBinding.inflate(inflater, container, false)
        binding.model = model
        subscribe()
        // Called after subscribe(), so every observer is already attached when the model reacts.
        model.vpnViewSubscribed()
        return binding.root
    }

    private fun subscribe() {
        // Observers are tied to viewLifecycleOwner, so they stop with the view, and a recreated
        // view subscribes again without piling up old observers.
        model.vpnStatusChangedLiveData.observe(viewLifecycleOwner, Observer<Int> { status -> vpnStatusChanged(status!!) })

        model.accountStatusChangedLiveData.observe(viewLifecycleOwner, Observer<AccountStatusModel> { accountStatusModel -> updateServerInfo(accountStatusModel) })

        // Only a true value navigates and false does nothing; each screen is passed to
        // showFragment under its class's simple name.
        model.isNeedShowPurchasesScreenLiveData.observe(viewLifecycleOwner, Observer<Boolean> { isPurchaseScreenVisible ->
            if (isPurchaseScreenVisible!!) {
                showFragment(PurchaseFragment::class.java.simpleName)
            }
        })

        model.isNeedShowInterstitialScreenLiveData.observe(viewLifecycleOwner, Observer<Boolean> { isInterstitialScreenVisible ->
            if (isInterstitialScreenVisible!!) {
                showFragment(InterstitialFragment::class.java.simpleName)
            }
        })

        model.isNeedShowTrustedAddDialogLiveData.observe(viewLifecycleOwner, Observer<Boolean> { isVisible ->
            if (isVisible!!) {
                showAddTrustedNetworksDialog()
            }
        })

        model.isNeedShowTrustedRemoveDialogLiveData.observe(viewLifecycleOwner, Observer<Boolean> { isVisible ->
            if (isVisible!!) {
                showRemoveTrustedNetworksDialog()
            }
        })

        binding.vpnServersLayout.setOnClickListener {
            showFragment(ServersFragment::class.java.simpleName)
        }

        binding.vpnBtnSettings.setOnClickListener {
            showFragment(SettingsFragment::class.java.simpleName)
        }
    }

    private fun vpnStatusChanged(status: Int) {
        // Values other than the three VpnViewModel states leave every view as it was. Any status
        // ends the blink of an earlier connect, and with it its switch to "disconnect".
        blinkAnimator?.let { blinkAnimator = null; it.cancel() }
        when (status) {
            VpnViewModel.VPN_DISCONNECTED -> {
                binding.vpnImgLightning.visibility = View.INVISIBLE
                binding.vpnServersLayout.setBackgroundResource(R.drawable.btn_stroke_primary_dark)
                // Colours and texts are read through activity, so this needs the fragment to be
                // attached.
                binding.vpnBtnMain.setBackgroundColor(activity!!.resources.getColor(R.color.color_connect))
                binding.vpnImgMain.setImageResource(R.drawable.img_man_disconnected)
                binding.vpnBtnMain.text = activity!!.resources.getText(R.string.btn_main_status_connect)
                stopLightAnimation()
            }

            // The server layout's background is not touched here, so it keeps whatever the
            // previous status set.
            VpnViewModel.VPN_CONNECTING -> {
                binding.vpnImgMain.setImageResource(R.drawable.img_man_connecting)
                binding.vpnBtnMain.setBackgroundColor(activity!!.resources.getColor(R.color.color_connecting))
                binding.vpnBtnMain.text = activity!!.resources.getText(R.string.btn_main_status_connecting)
                startLightAnimation()
            }

            VpnViewModel.VPN_CONNECTED -> {
                stopLightAnimation()
                binding.vpnServersLayout.setBackgroundResource(R.drawable.btn_stroke_connecnted)
                binding.vpnImgMain.setImageResource(R.drawable.img_man_connected)
                binding.vpnBtnMain.setBackgroundColor(activity!!.resources.getColor(R.color.color_connected))
                binding.vpnBtnMain.text = activity!!.resources.getText(R.string.btn_main_status_connected)
                startBlinkAnimation()
            }
        }
    }

    private fun startBlinkAnimation() {
        // Fades the button background from the connected colour to transparent and back.
        // ArgbEvaluator blends each colour channel separately instead of interpolating the packed
        // int as one number.
        val animator = ObjectAnimator.ofInt(binding.vpnBtnMain, "backgroundColor",
                activity!!.resources.getColor(R.color.color_connected),
                Color.TRANSPARENT,
                activity!!.resources.getColor(R.color.color_connected))
        animator.duration = 800
        animator.setEvaluator(ArgbEvaluator())
        animator.repeatMode = ValueAnimator.REVERSE
        // Six repeats give seven runs of 800 ms, about 5.6 s of blinking; the 500 ms delay below
        // puts the "disconnect" switch at about 6.1 s. REVERSE plays alternate runs backwards,
        // which looks the same because the keyframes are symmetric.
        animator.repeatCount = 6
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {}

            override fun onAnimationEnd(animator: Animator) {
                // Switch the button to the "disconnect" state shortly after blinking ends, unless a
                // new status ended the blink (see vpnStatusChanged)
                if (animator !== blinkAnimator) return
                // Each blink end creates its own Timer with a non-daemon thread to wait 500 ms.
                Timer("ChangeColor", false).schedule(object : TimerTask() {
                    override fun run() {
                        // The TimerTask runs on the Timer's own thread, so view changes are posted
                        // back to the UI thread; none once the screen has been left meanwhile.
                        val activity = activity ?: return
                        activity.runOnUiThread {
                            if (animator !== blinkAnimator) return@runOnUiThread
                            binding.vpnBtnMain.setBackgroundColor(activity.resources.getColor(R.color.color_disconnect))
                            binding.vpnBtnMain.text = activity.resources.getText(R.string.btn_main_status_disconnect)
                        }
                    }
                }, 500)
            }

            override fun onAnimationCancel(animator: Animator) {}

            override fun onAnimationRepeat(animator: Animator) {}
        })
        // Set before start so the identity checks in onAnimationEnd match this animator.
        // vpnStatusChanged nulls the field before cancelling, so the end callback that cancel
        // fires fails the check and returns.
        blinkAnimator = animator
        animator.start()
    }

    @SuppressLint("SetTextI18n")
    private fun updateServerInfo(accountStatusModel: AccountStatusModel) {

        // Only one IP field changes per update: the virtual IP when the connection is enabled,
        // otherwise the real IP. The other field keeps its last text.
        if (accountStatusModel.isConnectionEnabled) {
            binding.vpnVirtualIp.text = accountStatusModel.virtualIP
        } else {
            binding.vpnRealIp.text = accountStatusModel.realIP
        }

        // With no server, only the "choose" prompt shows; the flag, country and city are hidden.
        if (accountStatusModel.server == null) {
            binding.vpnServersLayoutTvChoose.visibility = View.VISIBLE
            binding.vpnServerFlag.visibility = View.INVISIBLE
            binding.vpnServerCountry.visibility = View.INVISIBLE
            binding.vpnServerCity.visibility = View.INVISIBLE
        } else {
            binding.vpnServersLayoutTvChoose.visibility = View.INVISIBLE
            binding.vpnServerCountry.text = accountStatusModel.server!!.name
            // An optimal server shows a fixed description and the bundled icon instead of its own
            // description and iconUrl.
            if (accountStatusModel.server!!.isOptimal)
                binding.vpnServerCity.text = getString(R.string.optimal_server_desc)
            else
                binding.vpnServerCity.text = accountStatusModel.server!!.description

            if (accountStatusModel.server!!.isOptimal)
                downloadOptimalImg()
            else
                downloadServerIcon(accountStatusModel.server!!)

            binding.vpnServerFlag.visibility = View.VISIBLE
            binding.vpnServerCountry.visibility = View.VISIBLE
            binding.vpnServerCity.visibility = View.VISIBLE
        }

    }

    private fun showAddTrustedNetworksDialog() {
        // ssid is null when there is no Wi-Fi name. The dialog then shows the LTE label, but the
        // model's positive callback still gets the raw, possibly null ssid.
        val ssid: String? = NetworkProvider.getCurrentWiFiName(activity!!)
        var ssidName: String? = ssid
        if (ssidName == null) {
            ssidName = getString(R.string.settings_trusted_networks_lte)
        }

        // The string resource's format placeholder receives the shown name, either the Wi-Fi name
        // or the LTE label.
        val dialogMessage = String.format(getString(R.string.S_ADD_TO_TRUSTED_DESC), ssidName)

        val dialog = ShowMsgManager.showAlertDialog(activity!!,
                getString(R.string.information),
                dialogMessage,
                getString(R.string.S_STAY_CONNECTED),
                Runnable { model.onTrustedAddDialogNegativeClick() },
                getString(R.string.S_ADD_BTN),
                Runnable { model.onTrustedAddDialogPositiveClick(ssid) }
        )
        // Dismissing by back or a touch outside counts as the negative answer, so the model gets a
        // reply whichever way the dialog closes.
        dialog.setOnCancelListener { model.onTrustedAddDialogNegativeClick() }
        dialog.show()
    }

    private fun showRemoveTrustedNetworksDialog() {
        // Same SSID handling as the add dialog: the LTE label is only for display, and the model
        // receives the raw ssid.
        val ssid: String? = NetworkProvider.getCurrentWiFiName(activity!!)
        var ssidName: String? = ssid
        if (ssidName == null) {
            ssidName = getString(R.string.settings_trusted_networks_lte)
        }
        val dialogMessage = String.format(getString(R.string.S_REMOVE_FROM_TRUSTED_DESC), ssidName)

        val dialog = ShowMsgManager.showAlertDialog(activity!!,
                getString(R.string.information),
                dialogMessage,
                getString(R.string.S_STAY_NOT_CONNECTED),
                Runnable { model.onTrustedRemoveDialogNegativeClick() },
                getString(R.string.S_REMOVE_BTN),
                Runnable { model.onTrustedRemoveDialogPositiveClick(ssid) }
        )

        // As with adding, a cancelled dialog is reported as the negative choice.
        dialog.setOnCancelListener { model.onTrustedRemoveDialogNegativeClick() }
        dialog.show()
    }

    private fun downloadServerIcon(server: VPNUServer) {
        // Glide.with(this) ties the request to this fragment's lifecycle, and into() replaces any
        // earlier load into the flag view.
        val requestBuilder = Glide.with(this)
                .load(server.iconUrl)
                .centerCrop()
                .fitCenter()
        requestBuilder.into(binding.vpnServerFlag)
    }

    private fun downloadOptimalImg() {
        // Loads the bundled optimal icon through the same Glide path as remote icons, so it
        // replaces any server icon already loading into the flag view.
        val requestBuilder = Glide.with(this)
                .load(R.drawable.ic_optimal)
                .centerCrop()
                .fitCenter()
        requestBuilder.into(binding.vpnServerFlag)
    }

    private fun startLightAnimation() {
        // Made visible before AnimationUtils starts animating it, so the effect is seen from its
        // first frame.
        binding.vpnImgLightning.visibility = View.VISIBLE
        AnimationUtils.startLightAnimation(binding.vpnImgLightning)
    }

    private fun stopLightAnimation() {
        // Stopping only hides the image; nothing is passed to AnimationUtils here.
        binding.vpnImgLightning.visibility = View.INVISIBLE
    }

}
