/*
 * Abstract binding for the fragment_purchase layout. A concrete subclass finds the views and
 * passes them to the protected constructor, which keeps each one in a final field. The static
 * inflate and bind overloads get the binding registered for that layout from DataBindingUtil and
 * cast it to this type. Those without a DataBindingComponent use
 * DataBindingUtil.getDefaultComponent(). Assigning a model is left to the abstract setModel, and
 * getModel reads mModel back.
 */
package com.dordezo.vpn.buddy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dordezo.vpn.buddy.R;
import com.dordezo.vpn.buddy.purchase.PurchaseViewModel;

/**
 * Typed view holder for R.layout.fragment_purchase: close button, logo, the plan carousel, its four
 * page dots and the select button. Each field is a view with an id in that layout.
 */
public abstract class FragmentPurchaseBinding extends ViewDataBinding {

    /**
     * Set once in the constructor and never reassigned, like the other view fields.
     */
    @NonNull
    public final ImageView btnClose;

    @NonNull
    public final Button btnSelect;

    @NonNull
    public final ImageView iv1;

    @NonNull
    public final ImageView iv2;

    @NonNull
    public final ImageView iv3;

    @NonNull
    public final ImageView iv4;

    @NonNull
    public final ImageView ivLogo;

    @NonNull
    public final RecyclerView purchaseRecycler;

    /**
     * Null until setModel is called.
     */
    @Bindable
    protected PurchaseViewModel mModel;

    /**
     * Views arrive in field order; subclasses must pass them in exactly this order.
     */
    protected FragmentPurchaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            ImageView btnClose, Button btnSelect, ImageView iv1, ImageView iv2, ImageView iv3, ImageView iv4, ImageView ivLogo, RecyclerView purchaseRecycler) {
        // localFieldCount goes to ViewDataBinding, which keeps one observer slot per observed
        // field; FragmentPurchaseBindingImpl passes 0.
        super(bindingComponent, root, localFieldCount);
        this.btnClose = btnClose;
        this.btnSelect = btnSelect;
        this.iv1 = iv1;
        this.iv2 = iv2;
        this.iv3 = iv3;
        this.iv4 = iv4;
        this.ivLogo = ivLogo;
        this.purchaseRecycler = purchaseRecycler;
    }

    /**
     * In FragmentPurchaseBindingImpl this only assigns mModel.
     */
    public abstract void setModel(@Nullable PurchaseViewModel model);

    @Nullable
    public PurchaseViewModel getModel() {
        // Returns the last model given to setModel, which may be null.
        return mModel;
    }

    @NonNull
    public static FragmentPurchaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The cast holds only for the binding registered to fragment_purchase.
     */
    @NonNull
    public static FragmentPurchaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // As with LayoutInflater, attachToRoot only takes effect when root is non-null.
        return (FragmentPurchaseBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_purchase, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static FragmentPurchaseBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentPurchaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Null parent and attachToRoot false: the root view comes back unattached.
        return (FragmentPurchaseBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_purchase, null, false, bindingComponent);
    }

    /**
     * The view must be the root of fragment_purchase.
     */
    public static FragmentPurchaseBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentPurchaseBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Uses ViewDataBinding's protected static bind with the layout id, so the view must carry
        // that layout's binding tags.
        return (FragmentPurchaseBinding) bind(bindingComponent, view, R.layout.fragment_purchase);
    }
}
