package com.dordezo.vpn.buddy.utils

import android.content.Context
import android.util.AttributeSet
import com.lb.auto_fit_textview.AutoResizeTextView

/**
 * The app's auto-fitting text view: its text shrinks until it fits the view (the fitting itself is
 * the AutoFitTextView library's AutoResizeTextView).
 */
open class AutoFitTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AutoResizeTextView(context, attrs, defStyleAttr)
