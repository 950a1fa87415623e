/*
 * Draws a search bar that switches between two modes: a centered icon-and-hint placeholder, and an
 * input field with a cancel icon. Tapping the bar calls searchState, which clears the field,
 * focuses it and opens the keyboard. The cancel icon calls holderState and then
 * searchCallback.onCancel. Every text change and each editor action forward the text to
 * searchCallback.onChange, so the callback must be assigned before the user interacts with the
 * view.
 */
package com.dordezo.vpn.buddy.utils

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.dordezo.vpn.buddy.R

class SearchView : RelativeLayout {
    /**
     * These initializers run after the super constructor and before each constructor body, so
     * context is already set and initState can use all three views.
     */
    private var llHolder = LinearLayout(context)
    private val etSearch = EditText(context)
    private val ivCancel = ImageView(context)

    /**
     * If this is never assigned, typing, an editor action or a cancel tap throws
     * UninitializedPropertyAccessException.
     */
    lateinit var searchCallback: SearchCallback

    constructor(context: Context) : super(context) {
        initState()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initState()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initState()
    }

    private fun initState() {
        setBackgroundResource(R.drawable.search_bg)

        //Adding holder
        llHolder.orientation = LinearLayout.HORIZONTAL
        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        params.addRule(CENTER_IN_PARENT)
        llHolder.layoutParams = params
        llHolder.gravity = CENTER_VERTICAL

        //Adding search icon
        val ivSearch = ImageView(context)
        ivSearch.setImageResource(R.drawable.ic_search)
        llHolder.addView(ivSearch)

        //Adding text
        val tvLabel = TextView(context)
        tvLabel.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT)
        tvLabel.gravity = CENTER_VERTICAL
        tvLabel.text = context.getString(R.string.search_view_hint)
        tvLabel.setTextAppearance(context, R.style.TextViewRobotoMedium)
        tvLabel.alpha = 0.5f
        tvLabel.setTextColor(resources.getColor(R.color.dark_grey_blue))
        tvLabel.textSize = 16f
        llHolder.addView(tvLabel)

        addView(llHolder)

        //Adding cancel icon
        val ivParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        ivParams.addRule(CENTER_VERTICAL)
        ivParams.addRule(ALIGN_PARENT_END)
        // A 10 dp margin keeps the icon off the end edge. The edit text's 40 dp end margin below
        // reserves that area, so typed text does not run under the icon.
        ivParams.marginEnd = dpToPx(10)
        ivCancel.layoutParams = ivParams
        ivCancel.setImageResource(R.drawable.ic_cancel_small)
        ivCancel.alpha = 0.3f
        ivCancel.setOnClickListener {
            holderState()
            searchCallback.onCancel()
        }
        addView(ivCancel)

        //Adding search edit text
        val etParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        etParams.marginStart = dpToPx(10)
        etParams.marginEnd = dpToPx(40)
        etParams.addRule(CENTER_VERTICAL)
        etSearch.layoutParams = etParams
        etSearch.setPadding(0, 0, 0, 0)
        etSearch.setTextAppearance(context, R.style.TextViewRobotoMedium)
        etSearch.setTextColor(resources.getColor(R.color.dark_grey_blue))
        etSearch.background = null
        etSearch.setSingleLine()
        etSearch.imeOptions = EditorInfo.IME_ACTION_DONE
        // Handles every editor action the same way: it sends the current text again and hides the
        // keyboard. Returning true consumes the action.
        etSearch.setOnEditorActionListener { _, _, _ ->
            searchCallback.onChange(etSearch.text.toString())
            hideKeyboard()
            true
        }
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                searchCallback.onChange(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable) {

            }
        })
        addView(etSearch)

        setOnClickListener {
            searchState()
        }

        // Starts in placeholder mode, with the field and the cancel icon hidden.
        holderState()
    }

    fun holderState() {
        llHolder.visibility = View.VISIBLE
        etSearch.visibility = View.GONE
        ivCancel.visibility = View.GONE

        hideKeyboard()
    }

    fun searchState() {
        llHolder.visibility = View.GONE
        etSearch.visibility = View.VISIBLE
        ivCancel.visibility = View.VISIBLE

        // setText fires onTextChanged, so opening search also sends an empty string to
        // searchCallback.onChange.
        etSearch.setText("")
        etSearch.requestFocus()

        showKeyboard()
    }

    private fun showKeyboard() {
        //MANUAL KEYBOARD SHOWING
        val imm = this.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(this.etSearch, 0)
    }


    private fun hideKeyboard() {
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(this.getRootView().windowToken, 0)
    }

    fun pxToDp(px: Float): Float {
        // Divides by the density factor densityDpi / 160. At 480 dpi, 30 px becomes 10 dp.
        return px / (context.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
    }

    fun dpToPx(dp: Int): Int {
        // Multiplies by densityDpi / 160 and truncates the result. At 420 dpi, 10 dp gives 26.25,
        // returned as 26.
        return (dp * (context.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)).toInt()
    }

    /**
     * Implemented by the view's owner. onChange can receive the same text twice: once from the
     * text watcher and again on the editor action.
     */
    interface SearchCallback {
        fun onChange(search: String)
        fun onCancel()
    }

}
