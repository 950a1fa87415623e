/*
 * Starts VpnActivity or SignInActivity through static helpers. Each one-argument overload
 * delegates with isNoActivityContext set to false, so a launch from an activity adds no flags.
 */
package com.dordezo.vpn.buddy.utils

import android.content.Context
import android.content.Intent
import com.dordezo.vpn.buddy.auth.SignInActivity
import com.dordezo.vpn.buddy.vpn.VpnActivity

class NavigationManager {
    companion object {

        internal fun openVPNActivity(context: Context){
            openVPNActivity(context, false)
        }

        internal fun openVPNActivity(context: Context, isNoActivityContext: Boolean){
            val intent = Intent(context, VpnActivity::class.java)

            // FLAG_ACTIVITY_NEW_TASK is required when context is not an Activity, such as a
            // service or the application. SINGLE_TOP reuses the activity instead of stacking a
            // copy when it is already on top.
            if (isNoActivityContext){
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            }

            context.startActivity(intent)
        }

        internal fun openSignInActivity(context: Context){
            openSignInActivity(context, false)
        }

        internal fun openSignInActivity(context: Context, isNoActivityContext: Boolean){
            val intent = Intent(context, SignInActivity::class.java)

            // Same flag rule as openVPNActivity.
            if (isNoActivityContext){
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            }

            context.startActivity(intent)
        }
    }
}
