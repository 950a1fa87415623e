/*
 * Builds alert dialogs from a custom layout instead of the platform's default one. The constructor
 * inflates the layout, hands it to the builder as its view and then binds the title, message, icon
 * and divider widgets. The setter overrides write into those widgets directly. create adds a show
 * listener that restyles the visible buttons by how many there are.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.api.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordezo.androidkeepsolidcommon.R;

import java.util.ArrayList;
import java.util.List;

public class DialogBuilder extends AlertDialog.Builder {
    private static final String LOG_TAG = DialogBuilder.class.getSimpleName();

    /**
     * Root of the inflated custom layout; the protected field and getView let subclasses supply a
     * different layout.
     */
    protected View mDialogView;
    private TextView mTitle;
    private TextView mMessage;
    private ImageView mIcon;
    private View mDivider;


    public DialogBuilder(Context context) {
        super(context);
        // getView runs from the constructor, before a subclass's own field initializers, so an
        // override must not depend on them.
        mDialogView = getView(context);
        // Must come before initView, which finds its widgets inside this view.
        setView(mDialogView);
        initView(context);
    }

    /**
     * A replacement layout must contain the ids that initView looks up, or the later setters will
     * fail on a missing view.
     */
    protected View getView(Context context) {
        return View.inflate(context, R.layout.custom_dialog_layout, null);
    }

    protected void initView(Context context) {
        mTitle = (TextView) mDialogView.findViewById(R.id.alertTitle);
        mMessage = (TextView) mDialogView.findViewById(R.id.message);
        // Lets long messages scroll inside the text view instead of being cut off.
        mMessage.setMovementMethod(new ScrollingMovementMethod());
        mIcon = (ImageView) mDialogView.findViewById(R.id.icon);
        mDivider = mDialogView.findViewById(R.id.titleDivider);

        // These defaults apply before any caller setter, so later color calls override them.
        setTitleColor(context.getResources().getColor(R.color.vpnu_sdk_dialog_title_color));
        setDividerColor(context.getResources().getColor(R.color.vpnu_sdk_divider));
        setMessageColor(Color.BLACK);
    }

    @Override
    public DialogBuilder setTitle(CharSequence text) {
        mTitle.setText(text);
        return this;
    }

    @Override
    public DialogBuilder setTitle(int resId) {
        mTitle.setText(resId);
        return this;
    }

    @Override
    public DialogBuilder setIcon(int resId) {
        mIcon.setImageResource(resId);
        return this;
    }

    @Override
    public DialogBuilder setIcon(Drawable drawable) {
        mIcon.setImageDrawable(drawable);
        return this;
    }

    @Override
    public DialogBuilder setMessage(CharSequence text) {
        mMessage.setText(text);
        return this;
    }

    @Override
    public DialogBuilder setMessage(int resId) {
        mMessage.setText(resId);
        return this;
    }

    /**
     * Applies one color to the message, the title and the divider at once.
     */
    public DialogBuilder setColor(int color) {
        mMessage.setTextColor(color);
        mTitle.setTextColor(color);
        mDivider.setBackgroundColor(color);
        return this;
    }

    public DialogBuilder setMessageColor(String color) {
        // Color.parseColor throws IllegalArgumentException for a string it does not recognize.
        mMessage.setTextColor(Color.parseColor(color));
        return this;
    }

    public DialogBuilder setMessageColor(int color) {
        mMessage.setTextColor(color);
        return this;
    }

    public DialogBuilder setTitleColor(String color) {
        mTitle.setTextColor(Color.parseColor(color));
        return this;
    }

    public DialogBuilder setTitleColor(int color) {
        mTitle.setTextColor(color);
        return this;
    }

    public DialogBuilder setDividerColor(String color) {
        mDivider.setBackgroundColor(Color.parseColor(color));
        return this;
    }

    public DialogBuilder setDividerColor(int color) {
        mDivider.setBackgroundColor(color);
        return this;
    }

    /**
     * Each call adds another child to customPanel, so repeated calls place several custom views in
     * the frame.
     */
    public DialogBuilder setCustomView(int layoutResID, Context context) {
        // get reference to the dialog view's customPanel.
        FrameLayout panel = (FrameLayout) mDialogView.findViewById(R.id.customPanel);
        // inflate custom view.
        View custom = View.inflate(context, layoutResID, null);
        // add custom view to holder panel.
        panel.addView(custom);
        return this;
    }

    private void setButtonStyle(Button button, int resId) {
        // Styling is skipped when the button is null.
        if (button != null) {

            button.setBackgroundResource(resId);
            // The text color comes from a state list, so it can change with the button's pressed
            // or enabled state.
            button.setTextColor(getContext().getResources().getColorStateList(R.color.dialog_btn_text_selector));
        }
    }

    @Override
    public AlertDialog create() {
        Log.v(LOG_TAG, "create");
        final AlertDialog dialog = super.create();
        // Styling waits until the dialog is shown, when its buttons have been laid out and their
        // visibility is known.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                List<Button> buttons = new ArrayList<>();

                Button btNegative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                Button btNeutral = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                Button btPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);

                // Only visible buttons are counted, collected in the order negative, neutral,
                // positive.
                if (btNegative != null && btNegative.isShown()) {
                    buttons.add(btNegative);
                }
                if (btNeutral != null && btNeutral.isShown()) {
                    buttons.add(btNeutral);
                }
                if (btPositive != null && btPositive.isShown()) {
                    buttons.add(btPositive);
                }

                Log.v(LOG_TAG, "buttons " + buttons.size());

                // The button count picks the backgrounds: one gets the single style, three get
                // right, center and left for negative, neutral and positive.
                if (buttons.size() == 1) {
                    DialogBuilder.this.setButtonStyle(buttons.get(0), R.drawable.alert_dialog_single_button_selector);
                } else if (buttons.size() == 2) {
                    // With two buttons, negative goes right and the other one goes left; without
                    // negative, neutral goes right and positive left. For example, positive plus
                    // negative gives negative right and positive left.
                    if (buttons.contains(btNegative)) {
                        setButtonStyle(btNegative, R.drawable.alert_dialog_right_button_selector);
                        if (!buttons.contains(btPositive)) {
                            setButtonStyle(btNeutral, R.drawable.alert_dialog_left_button_selector);
                        } else {
                            setButtonStyle(btPositive, R.drawable.alert_dialog_left_button_selector);
                        }
                    } else {
                        setButtonStyle(btNeutral, R.drawable.alert_dialog_right_button_selector);
                        setButtonStyle(btPositive, R.drawable.alert_dialog_left_button_selector);
                    }
                } else if (buttons.size() == 3) {
                    setButtonStyle(btNegative, R.drawable.alert_dialog_right_button_selector);
                    setButtonStyle(btNeutral, R.drawable.alert_dialog_center_button_selector);
                    setButtonStyle(btPositive, R.drawable.alert_dialog_left_button_selector);
                }
            }
        });

        return dialog;
    }
}
