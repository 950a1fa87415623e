/*
 * Shows the sign-in screen, filling fragment_container in activity_sign_in with a SignInFragment
 * from Dagger; Lazy delays creating it until BaseActivity asks for the default fragment.
 */
package com.dordezo.vpn.buddy.auth

import com.dordezo.vpn.buddy.R
import com.dordezo.vpn.buddy.base.BaseActivity
import dagger.Lazy
import javax.inject.Inject

class SignInActivity : BaseActivity() {
    @Inject
    internal lateinit var providerSignInFragment: Lazy<SignInFragment>

    override fun getDefaultFragment(): SignInFragment = providerSignInFragment.get()
    override fun getLayoutRes(): Int = R.layout.activity_sign_in
    override fun getContainerId(): Int = R.id.fragment_container
}
