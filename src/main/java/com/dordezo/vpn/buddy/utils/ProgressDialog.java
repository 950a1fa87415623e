/*
 * Shows a full-screen progress spinner as a dialog fragment that the user cannot close with back
 * or outside taps. It takes its view from a layout resource and its look from a custom style.
 */
package com.dordezo.vpn.buddy.utils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.dordezo.vpn.buddy.R;

public class ProgressDialog extends DialogFragment{
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Non-cancelable, so only code calling dismiss closes it.
        setCancelable(false);
    }

    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with a null parent and ignores the container, so the layout's root parameters
        // are not applied from any parent.
        return View.inflate(getContext(), R.layout.dialog_progressbar, null);
    }

    @Override
    public int getTheme() {
        return R.style.ProgressDialogThem;
    }
}
