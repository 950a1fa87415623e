package com.dordezo.vpn.buddy.base

/**
 * BaseActivity asks the fragment in its container first, before it handles back itself.
 */
interface IOnBackPressed {
    /**
     * If you return true the activity handles the back press as usual, otherwise the back
     * press is consumed by your processing
     * @return true to let the activity handle the back press, false if it was consumed
     */
    fun onBackPressed(): Boolean
}
