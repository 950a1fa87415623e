/*
 * Shows subscription plans in a horizontal carousel and buys the chosen one through RevenueCat.
 * The fragment builds a Play Billing client whose listener is the view model, connects it when the
 * view is created and ends the connection when the view is destroyed. The view model drives the
 * screen through LiveData: it posts SKU ids, which the fragment queries as subscriptions with the
 * model as the callback, and it posts the plan list, progress state, alert text and a close
 * signal. Scrolling stores the centred item in planIndex and fills one of four dots, and selecting
 * buys the plan at that index, handing the completed purchase to model.updatePurchase.
 */
package com.dordezo.vpn.buddy.purchase

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetailsParams
import com.azoft.carousellayoutmanager.CarouselLayoutManager
import com.azoft.carousellayoutmanager.CenterScrollListener
import com.dordezo.vpn.buddy.R
import com.dordezo.vpn.buddy.base.BaseFragment
import com.dordezo.vpn.buddy.base.IOnBackPressed
import com.dordezo.vpn.buddy.databinding.FragmentPurchaseBinding
import com.dordezo.vpn.buddy.settings.SettingsFragment
import com.dordezo.vpn.buddy.utils.ShowMsgManager
import com.dordezo.vpn.buddy.utils.recycler.BaseRecyclerAdapter
import com.dordezo.vpn.buddy.utils.recycler.PurchaseRecyclerItem
import com.revenuecat.purchases.PurchaserInfo
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.makePurchaseWith
import javax.inject.Inject

class PurchaseFragment @Inject constructor() : BaseFragment(), IOnBackPressed {
    private lateinit var binding: FragmentPurchaseBinding
    private lateinit var billingClient: BillingClient
    /**
     * Index of the centred carousel item, updated on every scroll state change; it starts at 0, so
     * selecting before any scroll picks the first plan.
     */
    private var planIndex: Int = 0
    /**
     * Null until the model posts its first list, in which case selecting does nothing.
     */
    private var purchaseItems: ArrayList<PurchaseRecyclerItem>? = null
    private val adapter = BaseRecyclerAdapter()
    private lateinit var model: PurchaseViewModel

    override fun getLayoutRes(): Int {
        return R.layout.fragment_purchase
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        model =
                ViewModelProviders.of(this, viewModelFactory).get(PurchaseViewModel::class.java)
        // Built in onCreate so the client exists before onCreateView starts its connection; the
        // model receives purchase updates as the listener and shares this same client through
        // model.billingClient.
        billingClient =
                BillingClient.newBuilder(activity!!.applicationContext).setListener(model).build()

        model.billingClient = billingClient
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentPurchaseBinding.inflate(inflater, container, false)
        binding.model = model
        subscribe()
        // Connects after subscribe() has attached the observers, with the model as the connection
        // state listener.
        billingClient.startConnection(model)
        return binding.root
    }

    override fun onResume() {
        super.onResume()

        val displayMetrics = context!!.resources.displayMetrics
        val density = displayMetrics.xdpi / DisplayMetrics.DENSITY_MEDIUM
        // The logo height is worked out in units of xdpi/160 and converted back to pixels. For
        // example, xdpi 320 gives density 2.0, and heightPixels 1920 gives 960 units. Taking off 405
        // leaves 555 units, which makes the logo 1110 px. A screen shorter than 405 units gives a
        // negative height.
        val height = Math.round(displayMetrics.heightPixels / density)
        val customHeight = height - 405

        val sizeLogo = (customHeight * density).toInt()
        val sizeLogoLp = binding.ivLogo.layoutParams
        sizeLogoLp.height = sizeLogo
    }

    override fun onDestroyView() {
        super.onDestroyView()
        billingClient.endConnection()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun subscribe() {
        // The second argument turns on the looping carousel layout.
        val carouselLayoutManager = CarouselLayoutManager(CarouselLayoutManager.HORIZONTAL, true)
        carouselLayoutManager.setPostLayoutListener(CarouselPostLayoutListener())

        binding.purchaseRecycler.apply {
            layoutManager = carouselLayoutManager
            setHasFixedSize(true)
            adapter = this@PurchaseFragment.adapter
        }
        // Snaps the nearest item to the centre once a scroll ends.
        binding.purchaseRecycler.addOnScrollListener(CenterScrollListener())
        binding.purchaseRecycler.addOnScrollListener(object: RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Read on every state change, not only when scrolling stops; only positions 0 to 3
                // have a dot, so a fifth plan leaves every dot empty while planIndex still takes
                // its position.
                val position = (recyclerView.layoutManager as CarouselLayoutManager).centerItemPosition
                binding.iv1.setImageResource(R.drawable.empty_dot)
                binding.iv2.setImageResource(R.drawable.empty_dot)
                binding.iv3.setImageResource(R.drawable.empty_dot)
                binding.iv4.setImageResource(R.drawable.empty_dot)
                when (position) {
                    0 -> {
                        binding.iv1.setImageResource(R.drawable.full_dot)
                    }
                    1 -> {
                        binding.iv2.setImageResource(R.drawable.full_dot)
                    }
                    2 -> {
                        binding.iv3.setImageResource(R.drawable.full_dot)
                    }
                    3 -> {
                        binding.iv4.setImageResource(R.drawable.full_dot)
                    }
                }
                planIndex = position
            }
        })

        // The tapped position is ignored: a tap on a side item buys the centred plan at planIndex,
        // just like the select button.
        binding.purchaseRecycler.addOnItemTouchListener(RecyclerItemClickListener(context, binding.purchaseRecycler, object: RecyclerItemClickListener.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                onSelect()
            }

            override fun onLongItemClick(view: View, position: Int) {}
        }))

        binding.btnSelect.setOnClickListener {
            onSelect()
        }
        binding.btnClose.setOnClickListener {
            onBackPressed()
        }

        model.isNeedShowProgressBarLiveData.observe(this, Observer {
            // A null value counts as false and hides the dialog.
            if(it != null && it) {
                showProgressbarDialog()
            } else {
                hideProgressbarDialog()
            }
        })

        model.updateSubscriptionsListLiveData.observe(this, Observer {
            // Only the latest list is kept for selection, but addBatch is handed every list that
            // arrives.
            purchaseItems = it as ArrayList<PurchaseRecyclerItem>
            adapter.addBatch(it)
        })

        model.showPurchaseDialogLiveData.observe(this, Observer {
            if (it != null) {
                showPurchaseDialog(it)
            }
        })

        model.showAlertTextLiveData.observe(this, Observer<String> {
            // Empty text is skipped, which is what the reset below relies on.
            if (TextUtils.isEmpty(it)) {
                return@Observer
            }
            ShowMsgManager.showAlertDialog(
                activity!!, activity!!.getString(R.string.information),
                it, activity!!.getString(R.string.btn_ok_title),
                Runnable { this@PurchaseFragment.onBackPressed() }
            ).show()
            // Clearing the text stops LiveData from showing the same alert again when it
            // redelivers its last value to a new observer; the dialog's button leads back to
            // settings.
            model.showAlertTextLiveData.value = ""
        })

        model.isNeedClosePurchaseLiveData.observe(this, Observer {
            if (it != null && it) {
                // Null or false leaves the screen open.
                closePurchases()
            }
        })

        model.getSkuListLiveData.observe(this, Observer {
            // A null or empty id list sends no query.
            if (it != null && it.isNotEmpty()) {
                getSkuDetails(it)
            }
        })
    }

    private fun onSelect() {
        // With planIndex 2 and three posted plans, this takes the third plan and starts its
        // purchase.
        val currentItem = purchaseItems?.get(planIndex)
        currentItem?.let {
            showPurchaseDialog(it)
        }
    }

    private fun getSkuDetails(skuList: List<String>) {
        // Queries the ids as subscriptions; results arrive asynchronously at the model as the
        // response listener.
        val params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(BillingClient.SkuType.SUBS)
            .build()
        billingClient.querySkuDetailsAsync(params, model)
    }

    private fun showPurchaseDialog(purchaseInfo: PurchaseRecyclerItem) {
        val activity = activity
        // With the fragment detached there is no activity, and no purchase is started.
        if (activity != null) {
            // The error callback ignores both of its arguments, so only a completed purchase
            // reaches the model.
            Purchases.sharedInstance.makePurchaseWith(
                activity,
                purchaseInfo.purchaseInfo.details,
                { _: PurchasesError, _: Boolean -> }) { purchase: Purchase, _: PurchaserInfo
                    ->
                model.updatePurchase(purchase)
            }
        }

    }

    /**
     * Used when the model signals that there is nothing to show: a toast explains it, the progress
     * dialog is hidden and the screen returns to settings.
     */
    private fun closePurchases() {
        ShowMsgManager.showLongToast(activity!!, getString(R.string.error_no_data))
        hideProgressbarDialog()
        onBackPressed()
    }

    /**
     * Every close path, including the close button and the alert's OK, goes to the settings
     * screen; returning false means the press is not reported as consumed here.
     */
    override fun onBackPressed(): Boolean {
        showFragment(SettingsFragment::class.java.simpleName)
        return false
    }
}
