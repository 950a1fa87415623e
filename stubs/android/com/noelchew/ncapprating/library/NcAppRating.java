/*
 * Stands in for NcAppRating (JitPack com.github.noelchew:NcAppRating, not served): counts the app's
 * launches (one per NcAppRating created) and the days since the first one, and once both reach
 * the config's numbers shows a star-rating dialog; the choice goes to the config's listener.
 */
package com.noelchew.ncapprating.library;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;

import java.util.concurrent.TimeUnit;

public class NcAppRating {
    private static final String PREFS = "ncapprating";
    private static final String KEY_FIRST_LAUNCH = "first_launch";
    private static final String KEY_LAUNCH_COUNT = "launch_count";
    private static final String KEY_DONE = "done";

    private final Context context;
    private final NcAppRatingConfig config;
    private final SharedPreferences prefs;

    public NcAppRating(Context context, NcAppRatingConfig config) {
        this.context = context;
        this.config = config;
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        if (!prefs.contains(KEY_FIRST_LAUNCH)) {
            editor.putLong(KEY_FIRST_LAUNCH, System.currentTimeMillis());
        }
        editor.putInt(KEY_LAUNCH_COUNT, prefs.getInt(KEY_LAUNCH_COUNT, 0) + 1).apply();
    }

    /** Shows the dialog when it is due and the user has neither rated nor declined. */
    public void showRateDialogIfNeeded() {
        long days = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - prefs.getLong(KEY_FIRST_LAUNCH, 0));
        if (prefs.getBoolean(KEY_DONE, false) || days < config.getInstalledDays()
                || prefs.getInt(KEY_LAUNCH_COUNT, 0) < config.getLaunchedTimes()) {
            return;
        }
        final RatingBar ratingBar = new RatingBar(context);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1);
        final NcAppRatingListener listener = config.getListener();
        new AlertDialog.Builder(context)
                .setTitle("Rate this app")
                .setView(ratingBar)
                .setPositiveButton("Rate", (dialog, which) -> {
                    int rating = Math.round(ratingBar.getRating());
                    prefs.edit().putBoolean(KEY_DONE, true).apply();
                    if (listener == null) {
                        return;
                    }
                    if (rating >= config.getMinimumTargetRating()) {
                        listener.onOpenMarket(rating);
                    } else {
                        listener.onShowFeedbackDialog(rating);
                    }
                })
                .setNeutralButton("Later", (dialog, which) -> {
                    prefs.edit().putInt(KEY_LAUNCH_COUNT, 0).apply();
                    if (listener != null) {
                        listener.onCancelClicked();
                    }
                })
                .setNegativeButton("No, thanks", (dialog, which) -> {
                    prefs.edit().putBoolean(KEY_DONE, true).apply();
                    if (listener != null) {
                        listener.onNoClicked();
                    }
                })
                .show();
    }
}
