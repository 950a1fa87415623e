/*
 * Gives view models a main-thread coroutine scope whose coroutines are cancelled when the view
 * model is cleared.
 */
package com.dordezo.vpn.buddy.base

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren

open class BaseViewModel : ViewModel() {
    /**
     * A supervisor, so one failing child leaves the others running.
     */
    private val job = SupervisorJob()
    protected val uiScope = CoroutineScope(Dispatchers.Main + job)

    override fun onCleared() {
        super.onCleared()
        uiScope.coroutineContext.cancelChildren()
    }

}
