/*
 * Abstract binding for the fragment_protocols layout. A concrete subclass resolves the views and
 * passes them to the protected constructor, which keeps each one in a final field so callers reach
 * the views without lookups. The static inflate and bind overloads ask DataBindingUtil for the
 * binding registered to that layout and cast the result to this type. Overloads without a
 * DataBindingComponent pass DataBindingUtil.getDefaultComponent(). setModel is abstract, so the
 * subclass decides what assigning a model does, while getModel just returns mModel.
 */
package com.dordezo.vpn.buddy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dordezo.vpn.buddy.R;
import com.dordezo.vpn.buddy.settings.protocol.ProtocolsViewModel;

/**
 * Typed view holder for R.layout.fragment_protocols: close button, title, the protocol list and
 * one description block per protocol family. Each field is a view with an id in that layout.
 */
public abstract class FragmentProtocolsBinding extends ViewDataBinding {

    /**
     * Set once in the constructor and never reassigned, like the other view fields.
     */
    @NonNull
    public final ImageView btnClose;

    @NonNull
    public final LinearLayout llIkeProtoBlock;

    @NonNull
    public final LinearLayout llOvpnProtoBlock;

    @NonNull
    public final LinearLayout llWiseProtoBlock;

    @NonNull
    public final RecyclerView protocolsRecycler;

    @NonNull
    public final TextView protocolsTvTitle;

    /**
     * Null until setModel is called.
     */
    @Bindable
    protected ProtocolsViewModel mModel;

    /**
     * Views arrive in field order; subclasses must pass them in exactly this order.
     */
    protected FragmentProtocolsBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            ImageView btnClose, LinearLayout llIkeProtoBlock, LinearLayout llOvpnProtoBlock, LinearLayout llWiseProtoBlock, RecyclerView protocolsRecycler, TextView protocolsTvTitle) {
        // localFieldCount goes to ViewDataBinding, which keeps one observer slot per observed
        // field; FragmentProtocolsBindingImpl passes 0.
        super(bindingComponent, root, localFieldCount);
        this.btnClose = btnClose;
        this.llIkeProtoBlock = llIkeProtoBlock;
        this.llOvpnProtoBlock = llOvpnProtoBlock;
        this.llWiseProtoBlock = llWiseProtoBlock;
        this.protocolsRecycler = protocolsRecycler;
        this.protocolsTvTitle = protocolsTvTitle;
    }

    /**
     * In FragmentProtocolsBindingImpl this only assigns mModel.
     */
    public abstract void setModel(@Nullable ProtocolsViewModel model);

    @Nullable
    public ProtocolsViewModel getModel() {
        // Returns the last model given to setModel, which may be null.
        return mModel;
    }

    @NonNull
    public static FragmentProtocolsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The cast holds only for the binding registered to fragment_protocols.
     */
    @NonNull
    public static FragmentProtocolsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // As with LayoutInflater, attachToRoot only takes effect when root is non-null.
        return (FragmentProtocolsBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_protocols, root, attachToRoot, bindingComponent);
    }

    /**
     * With no parent, the inflated root comes back unattached.
     */
    @NonNull
    public static FragmentProtocolsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentProtocolsBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return (FragmentProtocolsBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_protocols, null, false, bindingComponent);
    }

    /**
     * The view must be the root of fragment_protocols.
     */
    public static FragmentProtocolsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Uses ViewDataBinding's protected static bind with the layout id, so the view must carry that
     * layout's binding tags.
     */
    public static FragmentProtocolsBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        return (FragmentProtocolsBinding) bind(bindingComponent, view, R.layout.fragment_protocols);
    }
}
