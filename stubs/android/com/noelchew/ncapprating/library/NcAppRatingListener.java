/*
 * Part of the NcAppRating stand-in (see NcAppRating): what the user chose in the rating dialog.
 */
package com.noelchew.ncapprating.library;

public interface NcAppRatingListener {
    /** A rating at or above the target: the app should open its store page. */
    void onOpenMarket(int rating);

    /** A rating below the target: the app may ask for feedback. */
    void onShowFeedbackDialog(int rating);

    /** "Later": the dialog comes back after the next launches. */
    void onCancelClicked();

    /** "No, thanks": the dialog is never shown again. */
    void onNoClicked();
}
