/*
 * Shows a subscription offer screen that picks the one-month plan from the view model's
 * subscription items, fills a price card from it and starts the Play billing flow when the card or
 * button is tapped. onCreate builds a BillingClient whose purchase listener is the view model and
 * shares it with the model, and onCreateView binds the layout, registers the LiveData observers
 * and connects the client with the model as setup listener. From then on the model drives the
 * screen: a SKU list triggers a subscription details query answered to the model, and the
 * resulting items reach showMonthPrice. Closing, the back key and confirming an alert all switch
 * to the VPN screen.
 */
package com.dordezo.vpn.buddy.interstitial

import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.SkuDetailsParams
import com.dordezo.vpn.buddy.R
import com.dordezo.vpn.buddy.base.BaseFragment
import com.dordezo.vpn.buddy.base.IOnBackPressed
import com.dordezo.vpn.buddy.databinding.FragmentInterstitialBinding
import com.dordezo.vpn.buddy.utils.ShowMsgManager
import com.dordezo.vpn.buddy.utils.models.PurchasePeriodType
import com.dordezo.vpn.buddy.utils.recycler.PurchaseRecyclerItem
import com.dordezo.vpn.buddy.vpn.VpnFragment
import java.util.Locale
import javax.inject.Inject

class InterstitialFragment @Inject constructor() : BaseFragment(), IOnBackPressed {

  private lateinit var model: InterstitialViewModel
  private lateinit var billingClient: BillingClient
  private var item: PurchaseRecyclerItem? = null
  private lateinit var binding: FragmentInterstitialBinding

  /**
   * Switches to the VPN screen by its class's simple name and returns false in every case.
   */
  override fun onBackPressed(): Boolean {
    showFragment(VpnFragment::class.java.simpleName)
    return false
  }

  override fun getLayoutRes(): Int {
    return R.layout.fragment_interstitial
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The factory comes from BaseFragment, and the model is scoped to this fragment.
    model = ViewModelProviders.of(this, viewModelFactory)[InterstitialViewModel::class.java]
    // activity!! throws if the fragment is not attached; purchase updates from the client go to
    // the model as listener.
    billingClient = BillingClient.newBuilder(activity!!.applicationContext).setListener(model).build()
    model.billingClient = billingClient
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    binding = FragmentInterstitialBinding.inflate(inflater, container, false)
    binding.model = model
    subscribe()
    // The client lives as long as the fragment and is ended in onDestroy; a new view connects it
    // again, which only reports the setup once more.
    billingClient.startConnection(model)
    return binding.root
  }

  override fun onResume() {
    super.onResume()
    // Screen height in dp, minus 360dp reserved for the rest of the layout, goes to the logo
    val screenHeightDp = Math.round(context!!.resources.displayMetrics.heightPixels / (context!!.resources.displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT))
    binding.ivLogo.layoutParams.height = ((screenHeightDp - 360) * (context!!.resources.displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT)).toInt()
  }

  override fun onDestroy() {
    super.onDestroy()
    billingClient.endConnection()
  }

  private fun subscribe() {
    binding.btnClose.setOnClickListener { onBackPressed() }

    binding.btnSubscribe.setOnClickListener { onSubscribe() }

    // A null value is treated as false and hides the dialog.
    model.isNeedShowProgressBarLiveData.observe(viewLifecycleOwner, Observer { isNeedShow ->
      if (isNeedShow != null && isNeedShow) {
        showProgressbarDialog()
      } else {
        hideProgressbarDialog()
      }
    })

    // items!! throws if the model ever posts null.
    model.updateSubscriptionsListLiveData.observe(viewLifecycleOwner, Observer { items ->
      showMonthPrice(items!!)
    })

    model.showPurchaseDialogLiveData.observe(viewLifecycleOwner, Observer { item ->
      if (item != null) showPurchaseDialog(item)
    })

    // After showing, the value is reset to "" so that LiveData redelivering the latest message to
    // a later observer hits the empty check instead of showing the alert twice; the reset itself
    // also lands there.
    model.showAlertTextLiveData.observe(viewLifecycleOwner, Observer { message ->
      if (TextUtils.isEmpty(message)) {
        return@Observer
      }
      ShowMsgManager.showAlertDialog(activity!!, activity!!.getString(R.string.information), message!!, activity!!.getString(R.string.btn_ok_title), Runnable { onBackPressed() })
          .show()
      model.showAlertTextLiveData.setValue("")
    })

    model.isNeedClosePurchaseLiveData.observe(viewLifecycleOwner, Observer { hide ->
      if (hide != null && hide)
        closePurchases()
    })

    // Null or empty SKU lists are ignored, so no query is sent.
    model.getSkuListLiveData.observe(viewLifecycleOwner, Observer {
      if (it != null && !it.isEmpty())
        getSkuDetails(it)
    })

    binding.llCard.setOnClickListener { onSubscribe() }
  }

  /**
   * item is assigned only in showMonthPrice, once a one-month plan is found; until then a tap does
   * nothing.
   */
  private fun onSubscribe() {
    val item = item ?: return
    val flowParams = BillingFlowParams.newBuilder()
        .setSkuDetails(item.purchaseInfo.details)
        .build()
    billingClient.launchBillingFlow(activity, flowParams)
  }

  private fun showMonthPrice(list: List<PurchaseRecyclerItem>) {
    for (item in list) {
      // Only the first item with a one-month period is used; the break below stops the search.
      if (item.purchaseInfo.periodType === PurchasePeriodType.MONTH && item.purchaseInfo.periodLength == 1) {
        val typeface = Typeface.createFromAsset(activity?.assets, "fonts/Anton-Regular.ttf")
        binding.itemPriceCurrency.typeface = typeface
        binding.itemPriceUnit.typeface = typeface
        binding.itemPriceCurrency.text = extractCurrency(item.purchaseInfo.priceString)
        // cost is read as micro units, so 4990000 / 1000000 / 1 gives "4.99". The format uses the
        // default locale, so the separator may be a comma.
        binding.itemPriceUnit.text = String.format("%.2f",
                item.purchaseInfo.cost / 1000000f / item.purchaseInfo.periodLength)
        binding.itemPurchasePrice.text = activity?.getString(R.string.purchase_right_per_month_unity)
            .toString().format(item.purchaseInfo.priceString, item.purchaseInfo.periodLength)
        // displayLanguage is given in the default locale's own language, so this matches a German
        // default locale.
        if (Locale.getDefault().displayLanguage == "Deutsch") {
          binding.ivPlan.setImageResource(R.drawable.interstitial_ger )
        } else {
          binding.ivPlan.setImageResource(R.drawable.interstitial )
        }

        binding.itemPriceUnit.measure(0, 0)
        // The width is set after layout to the drawn text width, so the view fits the number
        // exactly.
        binding.itemPriceUnit.post {
          val width = binding.itemPriceUnit.paint.measureText(binding.itemPriceUnit.text.toString()).toInt()
          val viewLayoutParams = binding.itemPriceUnit.layoutParams
          viewLayoutParams.width = width
          binding.itemPriceUnit.layoutParams = viewLayoutParams
        }

        // Setting item is what lets onSubscribe start a purchase.
        this.item = item
        binding.llCard.visibility = View.VISIBLE
        break
      }
    }
  }

  /**
   * Keeps every character except digits, commas and dots after trimming the ends. For example,
   * "US$ 4.99" gives "US$ " with the inner space kept.
   */
  fun extractCurrency(price: String): String {
    var currency = ""
    price.trim().forEach { c ->
      if (!Character.isDigit(c.toInt()) && c != ',' && c != '.') {
        currency += c
      }
    }
    return currency
  }


  private fun getSkuDetails(skuList: List<String>) {
    val params = SkuDetailsParams.newBuilder()
        .setSkusList(skuList)
        .setType(BillingClient.SkuType.SUBS)
        .build()
    // The details response is delivered to the model, which answers through its LiveData.
    billingClient.querySkuDetailsAsync(params, model)
  }

  private fun showPurchaseDialog(item: PurchaseRecyclerItem) {
    val flowParams = BillingFlowParams.newBuilder()
        .setSkuDetails(item.purchaseInfo.details)
        .build()
    billingClient.launchBillingFlow(activity, flowParams)
  }

  /**
   * Tells the user there is no data, clears the progress dialog and leaves for the VPN screen.
   */
  private fun closePurchases() {
    ShowMsgManager.showLongToast(activity!!, getString(R.string.error_no_data))
    hideProgressbarDialog()
    onBackPressed()
  }

}
