/*
 * Gives typed, final references to the four views of fragment_servers and a slot for the screen's
 * model, plus static ways to obtain the binding. Each inflate overload that lacks a component
 * passes DataBindingUtil.getDefaultComponent() to a sibling, and the two full overloads call
 * DataBindingUtil.inflate with R.layout.fragment_servers. The bind overloads go the same way
 * through ViewDataBinding.bind. A subclass fills the view fields through the constructor and
 * supplies setModel, which writes the mModel field that getModel reads.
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
import androidx.recyclerview.widget.RecyclerView;

import com.dordezo.vpn.buddy.R;
import com.dordezo.vpn.buddy.servers.ServersViewModel;
import com.dordezo.vpn.buddy.utils.SearchView;

/**
 * Typed view holder for R.layout.fragment_servers: close button, title, search view and the
 * server list. Each field is a view with an id in that layout.
 */
public abstract class FragmentServersBinding extends ViewDataBinding {

    @NonNull
    public final ImageView btnClose;

    @NonNull
    public final RecyclerView serversRecycler;

    @NonNull
    public final SearchView serversSearchView;

    @NonNull
    public final TextView serversTvTitle;

    /**
     * Null until setModel is called.
     */
    @Bindable
    protected ServersViewModel mModel;

    /**
     * Views arrive in field order; subclasses must pass them in exactly this order.
     */
    protected FragmentServersBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            ImageView btnClose, RecyclerView serversRecycler, SearchView serversSearchView, TextView serversTvTitle) {
        // localFieldCount sizes the parent's table of observed fields; FragmentServersBindingImpl
        // passes 0 because it observes none.
        super(bindingComponent, root, localFieldCount);
        this.btnClose = btnClose;
        this.serversRecycler = serversRecycler;
        this.serversSearchView = serversSearchView;
        this.serversTvTitle = serversTvTitle;
    }

    /**
     * Implemented by the subclass; getModel returns whatever it last stored, or null.
     */
    public abstract void setModel(@Nullable ServersViewModel model);

    @Nullable
    public ServersViewModel getModel() {
        return mModel;
    }

    @NonNull
    public static FragmentServersBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The default component is whatever was set through DataBindingUtil.setDefaultComponent,
        // and may be null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The cast holds only for the binding registered to fragment_servers.
     */
    @NonNull
    public static FragmentServersBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (FragmentServersBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_servers, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static FragmentServersBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentServersBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // With no parent, the layout params declared on the layout's root are not applied until
        // the caller adds the view to a container.
        return (FragmentServersBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_servers, null, false, bindingComponent);
    }

    /**
     * The view must be the root of fragment_servers.
     */
    public static FragmentServersBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentServersBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The layout id lets the registered mapper pick the concrete binding class for this view.
        return (FragmentServersBinding) bind(bindingComponent, view, R.layout.fragment_servers);
    }
}
