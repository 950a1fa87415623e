/*
 * Base activity that inflates the subclass layout, puts its default fragment in the container on
 * first creation, sends back presses through that fragment and reports resume and pause to Adjust.
 */
package com.dordezo.vpn.buddy.base

import android.os.Bundle
import androidx.annotation.LayoutRes
import com.adjust.sdk.Adjust
import dagger.android.support.DaggerAppCompatActivity

abstract class BaseActivity : DaggerAppCompatActivity() {

    @LayoutRes
    internal abstract fun getLayoutRes(): Int

    internal abstract fun getDefaultFragment(): BaseFragment

    internal abstract fun getContainerId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutRes())
        // Runs only on a fresh start; after recreation the FragmentManager restores the fragment
        // itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager
                .beginTransaction()
                .replace(getContainerId(), getDefaultFragment())
                .commitAllowingStateLoss()
        }
    }

    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(getContainerId())

        // A fragment without IOnBackPressed yields null, which is not false, so the default back
        // action runs; only a fragment that returns false consumes the press.
        if ((fragment as? IOnBackPressed)?.onBackPressed() != false)
            super.onBackPressed()
    }


    override fun onResume() {
        super.onResume()
        Adjust.onResume()
    }


    override fun onPause() {
        super.onPause()
        Adjust.onPause()
    }
}
