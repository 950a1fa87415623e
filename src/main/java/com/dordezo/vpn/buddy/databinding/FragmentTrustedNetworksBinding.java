/*
 * Gives typed, final references to the seven views of fragment_trusted_networks and a slot for the
 * trusted-networks model, plus static factories. Overloads without a component pass
 * DataBindingUtil.getDefaultComponent() to a sibling. The full inflate overloads call
 * DataBindingUtil.inflate with R.layout.fragment_trusted_networks, and bind goes through
 * ViewDataBinding.bind with the same id. FragmentTrustedNetworksBindingImpl resolves the views,
 * hands them to the constructor in field order and implements setModel.
 */
package com.dordezo.vpn.buddy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dordezo.vpn.buddy.R;
import com.dordezo.vpn.buddy.settings.trustednet.TrustedNetworksViewModel;

/**
 * Typed view holder for R.layout.fragment_trusted_networks: close button, title, the current
 * network with its two add blocks, and the trusted list with its heading. Each field is a view with
 * an id in that layout.
 */
public abstract class FragmentTrustedNetworksBinding extends ViewDataBinding {

    @NonNull
    public final ImageView btnClose;

    /**
     * This block is slot 5 in the subclass's id table, though it comes before the slot 4 block
     * here. The two blocks are distinct views of one type, so swapping their arguments would not
     * fail a cast.
     */
    @NonNull
    public final RelativeLayout rvAddLteNetworkBtnBlock;

    @NonNull
    public final RelativeLayout rvAddNetworkBtnBlock;

    @NonNull
    public final RecyclerView rvTrustedNetworksList;

    /**
     * trustedNetworksTopTvTitle is slot 2 and trustedNetworksTvTitle is slot 6. As with the add
     * blocks, a swap between these same-typed views compiles and runs without error.
     */
    @NonNull
    public final TextView trustedNetworksTopTvTitle;

    @NonNull
    public final TextView trustedNetworksTvTitle;

    @NonNull
    public final TextView tvCurrentNetworkName;

    /**
     * Null until setModel is called.
     */
    @Bindable
    protected TrustedNetworksViewModel mModel;

    /**
     * Views arrive in field order; subclasses must pass them in exactly this order.
     */
    protected FragmentTrustedNetworksBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            ImageView btnClose, RelativeLayout rvAddLteNetworkBtnBlock, RelativeLayout rvAddNetworkBtnBlock, RecyclerView rvTrustedNetworksList, TextView trustedNetworksTopTvTitle, TextView trustedNetworksTvTitle, TextView tvCurrentNetworkName) {
        // The subclass passes 0 here, matching its onFieldChange, which reports no field changes.
        super(bindingComponent, root, localFieldCount);
        this.btnClose = btnClose;
        this.rvAddLteNetworkBtnBlock = rvAddLteNetworkBtnBlock;
        this.rvAddNetworkBtnBlock = rvAddNetworkBtnBlock;
        this.rvTrustedNetworksList = rvTrustedNetworksList;
        this.trustedNetworksTopTvTitle = trustedNetworksTopTvTitle;
        this.trustedNetworksTvTitle = trustedNetworksTvTitle;
        this.tvCurrentNetworkName = tvCurrentNetworkName;
    }

    /**
     * getModel below returns what the subclass stored here, or null before any call.
     */
    public abstract void setModel(@Nullable TrustedNetworksViewModel model);

    @Nullable
    public TrustedNetworksViewModel getModel() {
        return mModel;
    }

    @NonNull
    public static FragmentTrustedNetworksBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Fills in the default component, which stays null unless
        // DataBindingUtil.setDefaultComponent was called.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The cast holds only for the binding registered to fragment_trusted_networks.
     */
    @NonNull
    public static FragmentTrustedNetworksBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (FragmentTrustedNetworksBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_trusted_networks, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static FragmentTrustedNetworksBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentTrustedNetworksBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Passes a null parent and false, so the root's layout params are left unresolved until
        // the view is added to a container.
        return (FragmentTrustedNetworksBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_trusted_networks, null, false, bindingComponent);
    }

    /**
     * The view must be the root of fragment_trusted_networks.
     */
    public static FragmentTrustedNetworksBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentTrustedNetworksBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The layout id lets the registered mapper choose the concrete binding for this view.
        return (FragmentTrustedNetworksBinding) bind(bindingComponent, view, R.layout.fragment_trusted_networks);
    }
}
