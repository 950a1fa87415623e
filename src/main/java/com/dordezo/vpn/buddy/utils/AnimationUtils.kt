package com.dordezo.vpn.buddy.utils

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import java.util.WeakHashMap

/**
 * Code-built view animations: slides with or without a fade, and the blinking of the lightning
 * image while the VPN connects.
 */
object AnimationUtils {

    private const val SLIDE_DURATION = 300L
    private const val SLIDE_UP_DURATION = 500L
    private const val LIGHT_DURATION = 600L
    private const val SLIDE_DISTANCE_DP = 50

    private val lightAnimators = WeakHashMap<View, Animator>()

    /**
     * Shows the view and slides it up from below into its place.
     */
    fun showSlideUp(view: View) {
        view.animate().cancel()
        view.visibility = View.VISIBLE
        view.translationY = if (view.height > 0) view.height.toFloat() else slideDistance(view)
        view.animate().translationY(0f).setDuration(SLIDE_UP_DURATION).start()
    }

    /**
     * Blinks the view until it is no longer visible. A second call on the same view restarts the
     * blinking instead of adding another one.
     */
    fun startLightAnimation(view: View) {
        lightAnimators.remove(view)?.cancel()
        val animator = ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0.2f)
        animator.duration = LIGHT_DURATION
        animator.repeatCount = ValueAnimator.INFINITE
        animator.repeatMode = ValueAnimator.REVERSE
        animator.addUpdateListener {
            if (view.visibility != View.VISIBLE) {
                it.cancel()
                view.alpha = 1f
                lightAnimators.remove(view)
            }
        }
        lightAnimators[view] = animator
        animator.start()
    }

    fun hideSlideUpWithAlpha(view: View) {
        hideWithAlpha(view, -slideDistance(view))
    }

    fun showSlidedUpWithAlpha(view: View) {
        showWithAlpha(view, slideDistance(view))
    }

    fun hideSlideDownWithAlpha(view: View) {
        hideWithAlpha(view, slideDistance(view))
    }

    fun showSlideDownWithAlpha(view: View) {
        showWithAlpha(view, -slideDistance(view))
    }

    /**
     * Moves the view by toY while it fades out, then hides it and puts it back in place.
     */
    private fun hideWithAlpha(view: View, toY: Float) {
        view.animate().cancel()
        view.animate().translationY(toY).alpha(0f).setDuration(SLIDE_DURATION).withEndAction {
            view.visibility = View.GONE
            view.translationY = 0f
            view.alpha = 1f
        }.start()
    }

    /**
     * Shows the view fromY away from its place and moves it in while it fades in.
     */
    private fun showWithAlpha(view: View, fromY: Float) {
        view.animate().cancel()
        view.visibility = View.VISIBLE
        view.translationY = fromY
        view.alpha = 0f
        view.animate().translationY(0f).alpha(1f).setDuration(SLIDE_DURATION).start()
    }

    private fun slideDistance(view: View): Float =
        SLIDE_DISTANCE_DP * view.resources.displayMetrics.density
}
