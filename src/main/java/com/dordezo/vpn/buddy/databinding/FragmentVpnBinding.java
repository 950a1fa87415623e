/*
 * Gives typed, final references to the twelve views of fragment_vpn and a slot for the VPN
 * screen's model, plus static factories. Overloads without a component pass
 * DataBindingUtil.getDefaultComponent() to a sibling. The full inflate overloads call
 * DataBindingUtil.inflate with R.layout.fragment_vpn, and bind goes through ViewDataBinding.bind
 * with the same id. FragmentVpnBindingImpl resolves the views into a thirteen-slot array, passes
 * them here in field order and implements setModel, whose stored value the main button's click
 * handler reads at tap time.
 */
package com.dordezo.vpn.buddy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dordezo.vpn.buddy.R;
import com.dordezo.vpn.buddy.vpn.VpnViewModel;

/**
 * Typed view holder for R.layout.fragment_vpn: the main screen's header, status image, IP labels,
 * server panel and main button. The main button is the only view with an expression (its click).
 */
public abstract class FragmentVpnBinding extends ViewDataBinding {

    /**
     * This is slot 1 in the subclass, found by tag rather than id; the subclass clears that tag
     * after construction.
     */
    @NonNull
    public final Button vpnBtnMain;

    /**
     * This is an ImageView, not a Button, and the binding attaches no listener to it.
     */
    @NonNull
    public final ImageView vpnBtnSettings;

    @NonNull
    public final ImageView vpnImgLightning;

    @NonNull
    public final ImageView vpnImgMain;

    @NonNull
    public final TextView vpnRealIp;

    /**
     * vpnServerCity and vpnServerCountry are both TextViews, at slots 11 and 10, so swapping these
     * constructor arguments would pass every cast.
     */
    @NonNull
    public final TextView vpnServerCity;

    @NonNull
    public final TextView vpnServerCountry;

    @NonNull
    public final ImageView vpnServerFlag;

    /**
     * This is a RelativeLayout at slot 8; the flag, country, city and choose label take slots 9 to
     * 12.
     */
    @NonNull
    public final RelativeLayout vpnServersLayout;

    @NonNull
    public final TextView vpnServersLayoutTvChoose;

    @NonNull
    public final TextView vpnTvAppName;

    @NonNull
    public final TextView vpnVirtualIp;

    /**
     * Null until setModel is called.
     */
    @Bindable
    protected VpnViewModel mModel;

    /**
     * Views arrive in field order; subclasses must pass them in exactly this order.
     */
    protected FragmentVpnBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            Button vpnBtnMain, ImageView vpnBtnSettings, ImageView vpnImgLightning, ImageView vpnImgMain, TextView vpnRealIp, TextView vpnServerCity, TextView vpnServerCountry, ImageView vpnServerFlag, RelativeLayout vpnServersLayout, TextView vpnServersLayoutTvChoose, TextView vpnTvAppName, TextView vpnVirtualIp) {
        // The subclass passes 0 observed fields, matching its onFieldChange, which always returns
        // false.
        super(bindingComponent, root, localFieldCount);
        this.vpnBtnMain = vpnBtnMain;
        this.vpnBtnSettings = vpnBtnSettings;
        this.vpnImgLightning = vpnImgLightning;
        this.vpnImgMain = vpnImgMain;
        this.vpnRealIp = vpnRealIp;
        this.vpnServerCity = vpnServerCity;
        this.vpnServerCountry = vpnServerCountry;
        this.vpnServerFlag = vpnServerFlag;
        this.vpnServersLayout = vpnServersLayout;
        this.vpnServersLayoutTvChoose = vpnServersLayoutTvChoose;
        this.vpnTvAppName = vpnTvAppName;
        this.vpnVirtualIp = vpnVirtualIp;
    }

    /**
     * The subclass stores the model without requesting a rebind; the click handler reads it when
     * the button is tapped.
     */
    public abstract void setModel(@Nullable VpnViewModel model);

    @Nullable
    public VpnViewModel getModel() {
        return mModel;
    }

    @NonNull
    public static FragmentVpnBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The default component stays null unless DataBindingUtil.setDefaultComponent was called.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The cast holds only for the binding registered to fragment_vpn.
     */
    @NonNull
    public static FragmentVpnBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (FragmentVpnBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_vpn, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static FragmentVpnBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentVpnBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // A null parent with false leaves the root's layout params unresolved until the view is
        // added to a container.
        return (FragmentVpnBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_vpn, null, false, bindingComponent);
    }

    /**
     * The view must be the root of fragment_vpn.
     */
    public static FragmentVpnBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentVpnBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The layout id lets the registered mapper choose the concrete binding for this view.
        return (FragmentVpnBinding) bind(bindingComponent, view, R.layout.fragment_vpn);
    }
}
