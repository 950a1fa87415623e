/*
 * Binds one purchase-plan row. buildView casts the item to PurchaseRecyclerItem and picks a
 * variant from the plan's period. It then sets artwork, a per-unit price and a full-price line,
 * and finally resizes the unit-price view once it is laid out. Weekly plans hide the full-price
 * and title views, yearly plans divide cost by 12, and others divide it by periodLength.
 * extractCurrency supplies the symbol shown beside the number.
 */
package com.dordezo.vpn.buddy.purchase

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.text.TextPaint
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dordezo.vpn.buddy.R
import com.dordezo.vpn.buddy.utils.models.PurchasePeriodType
import com.dordezo.vpn.buddy.utils.recycler.AbstractRecyclerItem
import com.dordezo.vpn.buddy.utils.recycler.AbstractViewHolder
import com.dordezo.vpn.buddy.utils.recycler.PurchaseRecyclerItem
import java.util.Locale

class PurchaseViewHolder(itemView: View) : AbstractViewHolder(itemView) {
    val titlePeriod: TextView = itemView.findViewById(R.id.tvTitle)
    val ivPlan: ImageView = itemView.findViewById(R.id.ivPlan)
    val currencyUnit: TextView = itemView.findViewById(R.id.item_price_currency)
    val unitPrice: TextView = itemView.findViewById(R.id.item_price_unit)
    val llContainer: LinearLayout = itemView.findViewById(R.id.llContainer)
    private val price: TextView = itemView.findViewById(R.id.item_purchase_price)


    @SuppressLint("SetTextI18n")
    override fun buildView(metadata: AbstractRecyclerItem) {
        // The cast throws ClassCastException if the adapter binds any other AbstractRecyclerItem
        // subtype here, so only PurchaseRecyclerItem rows may use this holder.
        val purchaseRecyclerItem: PurchaseRecyclerItem = (metadata as PurchaseRecyclerItem)


        // The font is loaded from assets on every bind, and the same typeface is reused in the
        // post block below so the measured width matches what is drawn.
        var font =
            Typeface.createFromAsset(purchaseRecyclerItem.context?.assets, "fonts/Anton-Regular.ttf")
        currencyUnit.typeface = font
        unitPrice.typeface = font

        // Weekly plan
        if ((purchaseRecyclerItem.purchaseInfo.periodLength == 7
                    && purchaseRecyclerItem.purchaseInfo.periodType == PurchasePeriodType.DAY)
        ) {
            // INVISIBLE keeps the views' space, so weekly rows keep the same layout size as the
            // other plans.
            price.visibility = View.INVISIBLE
            currencyUnit.visibility = View.VISIBLE
            unitPrice.visibility = View.VISIBLE
            titlePeriod.visibility = View.INVISIBLE
            // German artwork is chosen only when the default locale's language name equals the
            // literal Deutsch; every other language gets the default drawable.
            if (Locale.getDefault().displayLanguage == "Deutsch") {
                ivPlan.setImageResource(R.drawable.week_paywall_ger)
            } else {
                ivPlan.setImageResource(R.drawable.week_paywall)
            }
            currencyUnit.text = extractCurrency(purchaseRecyclerItem.purchaseInfo.priceString)
            // cost is divided by one million, so 4990000 shows as 4.99; String.format uses the
            // default locale here, so the decimal separator may be a comma.
            unitPrice.text = String.format("%.2f", purchaseRecyclerItem.purchaseInfo.cost / 1000000f)
        } else {
            price.visibility = View.VISIBLE
            currencyUnit.visibility = View.VISIBLE
            unitPrice.visibility = View.VISIBLE
            titlePeriod.visibility = View.VISIBLE
            currencyUnit.text = extractCurrency(purchaseRecyclerItem.purchaseInfo.priceString)
            if (purchaseRecyclerItem.purchaseInfo.periodType == PurchasePeriodType.YEAR) {
                // Yearly cost is spread over 12 months: 59990000 / 1000000 / 12 = 4.999..., which
                // %.2f rounds to 5.00.
                unitPrice.text =
                    String.format("%.2f", purchaseRecyclerItem.purchaseInfo.cost / 1000000f / 12)
                if (Locale.getDefault().displayLanguage == "Deutsch") {
                    ivPlan.setImageResource(R.drawable.year_paywall_ger)
                } else {
                    ivPlan.setImageResource(R.drawable.year_paywall)
                }
                price.text =
                    String.format(
                        purchaseRecyclerItem.context?.getString(R.string.purchase_right_per_months_unity)
                            .toString(),
                        purchaseRecyclerItem.purchaseInfo.priceString, 12
                    )
            } else {
                // For the remaining plans the per-unit figure is cost divided by periodLength,
                // e.g. 29990000 over 6 gives 4.998..., shown as 5.00.
                unitPrice.text = String.format(
                    "%.2f",
                    purchaseRecyclerItem.purchaseInfo.cost / 1000000f / purchaseRecyclerItem.purchaseInfo.periodLength
                )
                // Only a length of 1 gets the singular-month resource and artwork; every other
                // length falls to the six-month artwork, whatever its actual value.
                if (purchaseRecyclerItem.purchaseInfo.periodLength == 1) {
                    if (Locale.getDefault().displayLanguage == "Deutsch") {
                        ivPlan.setImageResource(R.drawable.month_1_paywall_ger)
                    } else {
                        ivPlan.setImageResource(R.drawable.month_1_paywall)
                    }
                    price.text =
                        String.format(
                            purchaseRecyclerItem.context?.getString(R.string.purchase_right_per_month_unity)
                                .toString(),
                            purchaseRecyclerItem.purchaseInfo.priceString,
                            purchaseRecyclerItem.purchaseInfo.periodLength
                        )
                } else {
                    if (Locale.getDefault().displayLanguage == "Deutsch") {
                        ivPlan.setImageResource(R.drawable.month_6_paywall_ger)
                    } else {
                        ivPlan.setImageResource(R.drawable.month_6_paywall)
                    }
                    price.text =
                        String.format(
                            purchaseRecyclerItem.context?.getString(R.string.purchase_right_per_months_unity)
                                .toString(),
                            purchaseRecyclerItem.purchaseInfo.priceString,
                            purchaseRecyclerItem.purchaseInfo.periodLength
                        )
                }
            }

        }

        // This runs after layout, when the view's width is set to its text's measured width in the
        // same font and size, truncated to whole pixels.
        unitPrice.post {
            val unitPricePaint = TextPaint()
            unitPricePaint.textSize = unitPrice.textSize
            unitPricePaint.typeface = font

            val priceTextWidth = unitPricePaint.measureText(unitPrice.text.toString())
            val layoutParams = unitPrice.layoutParams
            layoutParams.width = priceTextWidth.toInt()
            unitPrice.layoutParams = layoutParams
        }


    }


    /**
     * Keeps every character that is not a digit, comma or period, in order: €4,99 gives €, US$
     * 1,234.56 gives US$ plus the inner space, and an empty or all-digit string gives an empty
     * result.
     */
    fun extractCurrency(price: String): String {
        val longCurrency = price.trim()
        var currency = ""

        for (i in 0..(longCurrency.length - 1)) {
            val char: Char = longCurrency[i]
            if (!Character.isDigit(char) && char != ',' && char != '.') {
                currency = currency + char
            }
        }
        return currency
    }


}
