/*
 * Part of the NcAppRating stand-in (see NcAppRating): when the rating dialog is due and which
 * rating counts as good.
 */
package com.noelchew.ncapprating.library;

public class NcAppRatingConfig {
    private final int installedDays;
    private final int launchedTimes;
    private final int minimumTargetRating;
    private final NcAppRatingListener listener;

    public NcAppRatingConfig(int installedDays, int launchedTimes, int minimumTargetRating, NcAppRatingListener listener) {
        this.installedDays = installedDays;
        this.launchedTimes = launchedTimes;
        this.minimumTargetRating = minimumTargetRating;
        this.listener = listener;
    }

    public int getInstalledDays() {
        return installedDays;
    }

    public int getLaunchedTimes() {
        return launchedTimes;
    }

    public int getMinimumTargetRating() {
        return minimumTargetRating;
    }

    public NcAppRatingListener getListener() {
        return listener;
    }
}
