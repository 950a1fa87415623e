/*
 * Decides whether the app counts as launched: a user must be signed in through DordeZoApi, and
 * VpnActivity must be the root activity of a running task.
 */
package com.dordezo.vpn.buddy.utils

import android.app.ActivityManager
import android.content.Context
import com.dordezo.vpn.buddy.network.DordeZoApi
import com.dordezo.vpn.buddy.vpn.VpnActivity
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class MainUtils @Inject constructor( private val context: Context
        , private val ksApi: DordeZoApi){

    internal fun isAppLaunched(): Boolean{
        // The && short-circuits, so the running tasks are queried only when a current user exists.
        return (ksApi.currentUser != null) && isVpnActivityLoaded()
    }

    private fun isVpnActivityLoaded(): Boolean{
        val am = (context.applicationContext
                .getSystemService(Context.ACTIVITY_SERVICE)) as ActivityManager
        val taskInfo = am.getRunningTasks(10)

        var isFound = false
        val taskCount = taskInfo.size
        for (i in 0 until taskCount){
            val componentInfo = taskInfo[i].baseActivity
            val className = componentInfo.className
            // Compares each task's baseActivity, which is the task's root, ignoring case, and
            // checks at most ten tasks. A VpnActivity opened on top of some other root activity is
            // not found.
            if (className.equals(VpnActivity::class.java.name, true)){
                isFound = true
                break
            }
        }
        return isFound
    }
}
