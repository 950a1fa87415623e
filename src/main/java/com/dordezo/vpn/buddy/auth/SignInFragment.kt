/*
 * Runs the sign-in screen: it renders integer view states pushed by SignInViewModel as show/hide
 * changes on one shared layout, and forwards user input back to the model. onCreate obtains the
 * model, then onCreateView inflates the binding, wires listeners and LiveData observers in
 * subscribe(), starts the model's own subscriptions and binds it to the layout. Every state change
 * from the model arrives through changeCurrentViewStateLiveData and is drawn by setViewState. Back
 * presses step the screen back to the email state, using the keyboard flag kept by a visibility
 * listener. Only one alert dialog is held at a time in alertDialog.
 */
package com.dordezo.vpn.buddy.auth

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.facebook.appevents.AppEventsLogger
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.stringutils.StringUtils
import com.dordezo.vpn.buddy.R
import com.dordezo.vpn.buddy.base.BaseFragment
import com.dordezo.vpn.buddy.base.IOnBackPressed
import com.dordezo.vpn.buddy.databinding.FragmentSignInBinding
import com.dordezo.vpn.buddy.utils.AnimationUtils
import com.dordezo.vpn.buddy.utils.NavigationManager
import com.dordezo.vpn.buddy.utils.ShowMsgManager
import java.util.Calendar
import javax.inject.Inject
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent

/**
 * авторизация
 */

class SignInFragment @Inject constructor() : BaseFragment(), IOnBackPressed {

    private lateinit var binding: FragmentSignInBinding
    private lateinit var model: SignInViewModel
    /**
     * Written by the keyboard visibility listener and cleared by the on-screen back button;
     * onBackPressed reads it to hide an open keyboard before changing state.
     */
    private var isKeyBoardShowing = false
    /**
     * Non-null while an alert from showAlertTextLiveData is on screen, which blocks a second
     * alert; its dismiss listener sets it back to null.
     */
    var alertDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The model is scoped to this fragment, so it survives configuration changes together with
        // the fragment.
        model = ViewModelProviders.of(this, viewModelFactory)
            .get(SignInViewModel::class.java)

        AppEventsLogger.newLogger(context).logEvent("Test")
    }

    @SuppressLint("SetTextI18n")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Not attached to the container here; the root is returned from onCreateView and the
        // fragment framework attaches it.
        binding = FragmentSignInBinding.inflate(inflater, container, false)
        // Must follow inflation because subscribe() sets listeners on views inside the binding.
        subscribe()
        model.subscribe()
        binding.model = model
        binding.signInBottomTv.text = "\u00a9 ${Calendar.getInstance().get(Calendar.YEAR)} ${getString(R.string.app_name)}"
        // Without LinkMovementMethod, links in the HTML text would render but not respond to taps.
        binding.signInTermsTv.movementMethod = LinkMovementMethod.getInstance()
        // Before parsing as HTML, every occurrence of the decimal text of the colorTextBlack int
        // in the string is replaced by that of colorLink; if the string holds no such text it is
        // parsed unchanged.
        binding.signInTermsTv.text = Html.fromHtml(
            StringUtils.getStringById(activity!!.applicationContext, R.string.gdpr_agree)
                .replace(activity!!.resources?.getColor(R.color.colorTextBlack).toString(), activity!!.resources?.getColor(R.color.colorLink).toString()))
        return this.binding.root
    }

    override fun onStop() {
        super.onStop()
        // Dismissing fires the dismiss listener set in subscribe(), which nulls alertDialog so a
        // later message can open a fresh dialog.
        alertDialog?.dismiss()
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_sign_in
    }

    /**
     * Splash state returns false at once; with the keyboard open it only hides the keyboard and
     * returns false; in the email state it returns true; in any other state it redraws the email
     * state and returns false.
     */
    override fun onBackPressed(): Boolean {
        if (model.currentViewState == SignInViewModel.STATE_SPLASH) return false
        else {
            if (isKeyBoardShowing) {
                hideKeyboard()
            } else {
                if (model.currentViewState == SignInViewModel.STATE_EMAIL)
                    return true
                setViewState(SignInViewModel.STATE_EMAIL)
                // The model's state is updated too, so the next back press sees STATE_EMAIL and
                // returns true.
                model.currentViewState = SignInViewModel.STATE_EMAIL
            }
        }
        return false
    }

    /**
     * Each branch sets only some views, so any view a branch leaves alone keeps whatever the
     * previous state gave it; for example STATE_EMAIL_TOP never touches the email field or the
     * next button. An unknown state value changes nothing.
     */
    private fun setViewState(stateView: Int) {
        when (stateView) {
            SignInViewModel.STATE_SPLASH -> {
                hideKeyboard()
                binding.signInSplashImg.visibility = View.GONE
                binding.signInSplashImg2.visibility = View.GONE
                // Splash images are removed and the main form revealed, with the footer sliding
                // in.
                AnimationUtils.showSlideUp(binding.signInBottomTv)
                binding.signInMainTopLayout.visibility = View.VISIBLE
                binding.signInBtnNext.visibility = View.VISIBLE
                binding.signInEmailEtLayout.visibility = View.VISIBLE
                binding.signInImgMain.visibility = View.VISIBLE
                binding.signInTvAppName.visibility = View.VISIBLE
                binding.ivBack.visibility = View.VISIBLE
                binding.signInEmailEt.clearFocus()
            }
            SignInViewModel.STATE_EMAIL -> {
                hideKeyboard()
                // Re-enables the email field, which STATE_SIGN_IN_SAVED_EMAIL disables.
                binding.signInEmailEt.isEnabled = true
                binding.signInEmailEtLayout.isEnabled = true
                binding.signInEmailEtLayout.error = null
                binding.signInPassEtLayout.error = null
                binding.signInPassConfEtLayout.error = null
                binding.signInBtnNext.text = activity?.resources?.getString(R.string.sign_in_btn_next_title)
                binding.ivBack.visibility = View.VISIBLE
                binding.signInBackLayout.visibility = View.GONE
                binding.signInPassEtLayout.visibility = View.GONE
                binding.signInPassConfEtLayout.visibility = View.GONE
                binding.signInTermsLayout.visibility = View.GONE
                binding.signInBtnForgotPassword.visibility = View.GONE
                // The cast requires signInMainLayout to sit in a FrameLayout; assigning the params
                // back is what makes the new gravity take effect.
                val params = binding.signInMainLayout.layoutParams as FrameLayout.LayoutParams
                params.gravity = Gravity.BOTTOM
                binding.signInMainLayout.layoutParams = params
                binding.signInTvAppName.visibility = View.VISIBLE
                binding.signInImgMain.visibility = View.VISIBLE
                binding.signInBottomTv.visibility = View.VISIBLE
                binding.ivLogo.visibility = View.VISIBLE
                binding.signInEmailEt.clearFocus()
            }
            SignInViewModel.STATE_EMAIL_TOP -> {
                binding.signInPassEtLayout.error = null
                binding.signInPassConfEtLayout.error = null
                binding.signInBackLayoutTvTitle.text = activity?.resources?.getString(R.string.enter_your_email)
                binding.signInBtnNext.text = activity?.resources?.getString(R.string.sign_in_btn_next_title)
                binding.ivBack.visibility = View.VISIBLE
                binding.signInBackLayout.visibility = View.VISIBLE
                binding.signInBottomTv.visibility = View.GONE
                binding.signInTvAppName.visibility = View.GONE
                binding.signInImgMain.visibility = View.GONE
                binding.signInPassEtLayout.visibility = View.GONE
                binding.signInPassConfEtLayout.visibility = View.GONE
                binding.signInTermsLayout.visibility = View.GONE
                binding.signInBtnForgotPassword.visibility = View.GONE
                val params = binding.signInMainLayout.layoutParams as FrameLayout.LayoutParams
                // Gravity TOP moves the form to the top of the screen, with the back bar shown and
                // the logo, app name and footer hidden.
                params.gravity = Gravity.TOP
                binding.signInMainLayout.layoutParams = params
            }
            SignInViewModel.STATE_SIGN_IN -> {
                binding.signInPassEtLayout.error = null
                binding.signInPassConfEtLayout.error = null
                binding.signInBackLayoutTvTitle.text = activity?.resources?.getString(R.string.sign_in)
                binding.signInBtnNext.text = activity?.resources?.getString(R.string.sign_in)
                // Both password fields are emptied on entering this state, so text typed in an
                // earlier state does not carry over.
                binding.signInPassEt.setText("")
                binding.signInPassConfEt.setText("")
                // Focus goes to the password field because the email is already entered at this
                // point.
                binding.signInPassEt.requestFocus()
                binding.signInBottomTv.visibility = View.GONE
                binding.signInPassConfEtLayout.visibility = View.GONE
                binding.signInTermsLayout.visibility = View.GONE
                binding.signInTvAppName.visibility = View.GONE
                binding.signInImgMain.visibility = View.GONE
                binding.ivBack.visibility = View.VISIBLE
                binding.signInBackLayout.visibility = View.VISIBLE
                binding.signInEmailEtLayout.visibility = View.VISIBLE
                binding.signInPassEtLayout.visibility = View.VISIBLE
                binding.signInBtnForgotPassword.visibility = View.VISIBLE
            }
            SignInViewModel.STATE_CREATE_ACCOUNT -> {
                binding.signInPassEtLayout.error = null
                binding.signInPassConfEtLayout.error = null
                binding.signInBackLayoutTvTitle.text = activity?.resources?.getString(R.string.create_account)
                binding.signInBtnNext.text = activity?.resources?.getString(R.string.btn_create)
                binding.signInPassEt.setText("")
                binding.signInPassConfEt.setText("")
                binding.signInPassEt.requestFocus()
                binding.signInBottomTv.visibility = View.GONE
                binding.signInBtnForgotPassword.visibility = View.GONE
                binding.ivBack.visibility = View.VISIBLE
                binding.signInBackLayout.visibility = View.VISIBLE
                binding.signInEmailEtLayout.visibility = View.VISIBLE
                binding.signInPassEtLayout.visibility = View.VISIBLE
                // Create account is the only state that shows the confirm-password field and the
                // terms text together.
                binding.signInPassConfEtLayout.visibility = View.VISIBLE
                binding.signInTermsLayout.visibility = View.VISIBLE
                binding.signInTvAppName.visibility = View.GONE
                binding.signInImgMain.visibility = View.GONE
            }
            SignInViewModel.STATE_SIGN_IN_SAVED_EMAIL -> {
                // Hides the splash images and pins the form to the top in one step, so this state
                // can be reached directly from splash.
                val params = binding.signInMainLayout.layoutParams as FrameLayout.LayoutParams
                params.gravity = Gravity.TOP
                binding.signInMainLayout.layoutParams = params
                binding.signInSplashImg.visibility = View.GONE
                binding.signInSplashImg2.visibility = View.GONE
                binding.signInPassEtLayout.error = null
                binding.signInPassConfEtLayout.error = null
                binding.signInBackLayoutTvTitle.text = activity?.resources?.getString(R.string.sign_in)
                binding.signInBtnNext.text = activity?.resources?.getString(R.string.sign_in)
                binding.signInPassConfEt.setText("")
                binding.signInBottomTv.visibility = View.GONE
                binding.signInPassConfEtLayout.visibility = View.GONE
                binding.signInTermsLayout.visibility = View.GONE
                binding.signInTvAppName.visibility = View.GONE
                binding.signInImgMain.visibility = View.GONE
                binding.ivBack.visibility = View.VISIBLE
                binding.signInBackLayout.visibility = View.VISIBLE
                binding.signInEmailEtLayout.visibility = View.VISIBLE
                binding.signInPassEtLayout.visibility = View.VISIBLE
                binding.signInBtnForgotPassword.visibility = View.VISIBLE
                binding.signInBtnNext.visibility = View.VISIBLE
                // The email field and its layout are disabled so the saved address is shown but
                // cannot be edited.
                binding.signInEmailEt.isEnabled = false
                binding.signInEmailEtLayout.isEnabled = false
                binding.signInPassEt.requestFocus()
                binding.signInPassEt.setText("")

                // The keyboard is opened 500 ms later on the password field's handler, after the
                // layout and focus changes above have been queued.
                binding.signInPassEt.postDelayed(object : Runnable {
                    override fun run() {
                        showKeyboard(binding.signInPassEt)
                    }
                }, 500)
            }
        }
    }

    private fun subscribe() {
        // Email focus changes are passed to the model, which decides whether to push a new view
        // state.
        binding.signInEmailEt.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            model.onFocusChange(hasFocus)
        }

        // Keeps isKeyBoardShowing in step with the soft keyboard of the host activity.
        KeyboardVisibilityEvent.setEventListener(activity
        ) { isOpen ->
            isKeyBoardShowing = isOpen
        }

        // A null or false value hides the progress dialog; only true shows it.
        model.isNeedShowProgressBarLiveData.observe(this, Observer<Boolean> { isNeedShow ->
            if (isNeedShow != null && isNeedShow) {
                showProgressbarDialog()
            } else {
                hideProgressbarDialog()
            }
        })

        // A message is shown only when no dialog is open and the text is non-empty, so messages
        // arriving while a dialog is visible are dropped.
        model.showAlertTextLiveData.observe(this, Observer { msg ->
            if (alertDialog == null && !TextUtils.isEmpty(msg)) {
                alertDialog = ShowMsgManager.showAlertDialog(
                    activity!!,
                    activity!!.getString(R.string.information),
                    msg,
                    activity!!.getString(R.string.btn_ok_title)
                )
                alertDialog?.show()
                // The listener is attached after show(); clearing the reference on dismiss reopens
                // the gate checked above.
                alertDialog?.setOnDismissListener(object : DialogInterface.OnDismissListener {
                    override fun onDismiss(dialog: DialogInterface?) {
                        alertDialog = null
                    }
                })
            }
        })

        // Passing a null error to the layout clears any error text shown under the email field.
        model.showErrorForEmailLayoutLiveData.observe(this, Observer { error ->
            binding.signInEmailEtLayout.isErrorEnabled = error == null
            binding.signInEmailEtLayout.error = error
        })

        model.showErrorForPasswordLayoutLiveData.observe(this, Observer { error ->
            binding.signInPassEtLayout.isErrorEnabled = error == null
            binding.signInPassEtLayout.error = error
        })

        model.showErrorForConfirmPasswordLayoutLiveData
            .observe(this, Observer { error ->
                binding.signInPassConfEtLayout.isErrorEnabled = error == null
                binding.signInPassConfEtLayout.error = error
            })

        // Only a true value opens the fingerprint prompt; false is ignored.
        model.showFingerPrintDialogLiveData.observe(this, Observer {
            if (it) showFingerprintDialog()
        })

        binding.signInBackBtn.setOnClickListener { v ->
            isKeyBoardShowing = false
            onBackPressed()
        }

        // Each state pushed by the model is drawn at once; onBackPressed draws STATE_EMAIL itself
        // and then writes currentViewState directly.
        model.changeCurrentViewStateLiveData.observe(this, Observer { state ->
            setViewState(state)
        })

        model.isNeedShowVpnActivityLiveData.observe(this, Observer<Boolean> { isNeedShow ->
            if (isNeedShow && activity != null) {
                // Pending alert text is cleared before leaving, so the alert observer has nothing
                // to show.
                model.showAlertTextLiveData.setValue(null)
                NavigationManager.openVPNActivity(activity!!)
                // Finishing the activity removes the sign-in screen, so back from the VPN screen
                // does not return here.
                activity!!.finish()
            }
        })

        model.isNeedShowNoInternetErrorLiveData.observe(this, Observer<Boolean> { isNeedShow ->
            if (isNeedShow) {
                showMsgNoInternet()
                // Resetting to false stops the message from repeating, because LiveData redelivers
                // its latest value when the observer becomes active again.
                model.isNeedShowNoInternetErrorLiveData.value = false
            }
        })

        // The IME Done action on any of the three fields runs the same step as the next button;
        // returning true consumes the action, while other actions return false and keep the
        // default handling.
        binding.signInEmailEt.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                model.onNextBtnClick()
                return@OnEditorActionListener true
            }
            false
        })
        binding.signInPassEt.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                model.onNextBtnClick()
                return@OnEditorActionListener true
            }
            false
        })

        binding.signInPassConfEt.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                model.onNextBtnClick()
                return@OnEditorActionListener true
            }
            false
        })
    }

    private fun showFingerprintDialog() {
        // The fingerprint dialog is requested only on API 23 (M) and above, and only while the
        // fragment is attached to an activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity != null) {
            model.showFingerprintDialog(activity!!)
        }
    }
}
