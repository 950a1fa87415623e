/*
 * Abstract binding for the fragment_killswitch layout. It holds final references to the close
 * button, the title text, the settings button and one more text view, plus a model slot. Its
 * static inflate and bind overloads delegate to DataBindingUtil, which returns the concrete
 * binding for this layout. The overloads without a component use the default one, and those
 * without a root inflate a detached hierarchy.
 */
package com.dordezo.vpn.buddy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.dordezo.vpn.buddy.R;
import com.dordezo.vpn.buddy.settings.killswitch.KillSwitchViewModel;

public abstract class FragmentKillswitchBinding extends ViewDataBinding {

    @NonNull
    public final ImageView btnClose;

    @NonNull
    public final TextView killswitchTvTitle;

    @NonNull
    public final MaterialButton openSettingsBtn;

    @NonNull
    public final TextView robotoTextView3;

    /**
     * Written by the subclass's setModel and read back by getModel; it stays null until a model is
     * set.
     */
    @Bindable
    protected KillSwitchViewModel mModel;

    /**
     * Only assigns the views passed in; localFieldCount goes to the base class for its
     * observed-field bookkeeping.
     */
    protected FragmentKillswitchBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, ImageView btnClose,
                                        TextView killswitchTvTitle, MaterialButton openSettingsBtn, TextView robotoTextView3) {
        super(bindingComponent, root, localFieldCount);
        this.btnClose = btnClose;
        this.killswitchTvTitle = killswitchTvTitle;
        this.openSettingsBtn = openSettingsBtn;
        this.robotoTextView3 = robotoTextView3;
    }

    /**
     * Implemented by the concrete binding, which decides whether a model change schedules a
     * rebind.
     */
    public abstract void setModel(@Nullable KillSwitchViewModel model);

    @Nullable
    public KillSwitchViewModel getModel() {
        return mModel;
    }

    @NonNull
    public static FragmentKillswitchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentKillswitchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // With attachToRoot true the view is added to root; with false, root only provides layout
        // parameters. Root may be null.
        return (FragmentKillswitchBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_killswitch, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static FragmentKillswitchBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentKillswitchBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // A null parent and false give an unattached view tree.
        return (FragmentKillswitchBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_killswitch, null, false, bindingComponent);
    }

    public static FragmentKillswitchBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentKillswitchBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Passes the layout id so the base class builds the fragment_killswitch binding around an
        // already inflated view.
        return (FragmentKillswitchBinding) bind(bindingComponent, view, R.layout.fragment_killswitch);
    }
}
