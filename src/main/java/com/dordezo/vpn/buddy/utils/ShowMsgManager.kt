/*
 * Builds alert dialogs and toasts through static helpers that each take the caller's Context. The
 * get functions only create a Toast, leaving the caller to decide when to show it; the show
 * functions create it and display it at once.
 */
package com.dordezo.vpn.buddy.utils

import android.content.Context
import android.text.TextUtils
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ShowMsgManager @Inject constructor(private val context: Context) {
    companion object {
        /**
         * Returns the dialog without showing it, so the caller must call show(). The positive
         * button is always added, while the title and negative button are added only when their
         * text is non-empty. A null callback leaves a button that only closes the dialog.
         */
        internal fun showAlertDialog(
            context: Context,
            title: String? = null,
            msg: String,
            positiveBtnTitle: String,
            positiveBtnCallback: Runnable? = null,
            negativeBtnTitle: String? = null,
            negativeBtnCallback: Runnable? = null
        ): AlertDialog {
            val builder = AlertDialog.Builder(context)
            builder.setMessage(msg)
            builder.setPositiveButton(positiveBtnTitle) { _, _ -> positiveBtnCallback?.run() }
            if (!TextUtils.isEmpty(title)) {
                builder.setTitle(title)
            }
            if (!TextUtils.isEmpty(negativeBtnTitle)) {
                builder.setNegativeButton(negativeBtnTitle) { _, _ -> negativeBtnCallback?.run() }
            }
            return builder.create()
        }

        internal fun getLongToast(
            context: Context,
            msg: String
        ): Toast {
            return Toast.makeText(context, msg, Toast.LENGTH_LONG)
        }

        internal fun getShortToast(
            context: Context,
            msg: String
        ): Toast {
            return Toast.makeText(context, msg, Toast.LENGTH_SHORT)
        }

        internal fun showLongToast(
            context: Context,
            msg: String
        ) {
            getLongToast(context, msg).show()
        }

        internal fun showShortToast(
            context: Context,
            msg: String
        ) {
            getShortToast(context, msg).show()
        }
    }
}
