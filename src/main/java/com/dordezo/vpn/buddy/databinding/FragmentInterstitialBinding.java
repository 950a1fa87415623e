/*
 * Abstract binding for the fragment_interstitial layout. It holds a final reference to each view
 * with an id, plus a model slot. Its static inflate and bind methods use DataBindingUtil to turn
 * the layout, or an already inflated view, into a binding. FragmentInterstitialBindingImpl
 * supplies the view references and setModel. The overloads without a component use the default
 * one, and those without a root build a detached hierarchy.
 */
package com.dordezo.vpn.buddy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dordezo.vpn.buddy.R;
import com.dordezo.vpn.buddy.interstitial.InterstitialViewModel;
import com.dordezo.vpn.buddy.utils.AutoFitTextView;
import com.lb.auto_fit_textview.AutoResizeTextView;

public abstract class FragmentInterstitialBinding extends ViewDataBinding {

    @NonNull
    public final AppCompatImageView btnClose;

    @NonNull
    public final Button btnSubscribe;

    @NonNull
    public final TextView itemPriceCurrency;

    @NonNull
    public final AutoResizeTextView itemPriceUnit;

    @NonNull
    public final AutoFitTextView itemPurchasePrice;

    @NonNull
    public final ImageView ivLogo;

    @NonNull
    public final ImageView ivPlan;

    @NonNull
    public final LinearLayout llCard;

    @NonNull
    public final TextView tvContent;

    @NonNull
    public final AutoResizeTextView tvTitle;

    @NonNull
    public final ConstraintLayout vpnTopLayout;

    @NonNull
    public final AppCompatImageView vpnTopLayoutImg;

    @NonNull
    public final View vpnTopLayoutView;

    @NonNull
    public final TextView vpnTvAppName;

    @Bindable
    protected InterstitialViewModel mModel;

    /**
     * Takes views already located by the subclass. localFieldCount goes to the base class, which
     * sizes its observed-field tracking with it.
     */
    protected FragmentInterstitialBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, AppCompatImageView btnClose,
                                          Button btnSubscribe, TextView itemPriceCurrency, AutoResizeTextView itemPriceUnit,
                                          AutoFitTextView itemPurchasePrice, ImageView ivLogo, ImageView ivPlan,
                                          LinearLayout llCard, TextView tvContent, AutoResizeTextView tvTitle,
                                          ConstraintLayout vpnTopLayout, AppCompatImageView vpnTopLayoutImg, View vpnTopLayoutView,
                                          TextView vpnTvAppName) {
        super(bindingComponent, root, localFieldCount);
        this.btnClose = btnClose;
        this.btnSubscribe = btnSubscribe;
        this.itemPriceCurrency = itemPriceCurrency;
        this.itemPriceUnit = itemPriceUnit;
        this.itemPurchasePrice = itemPurchasePrice;
        this.ivLogo = ivLogo;
        this.ivPlan = ivPlan;
        this.llCard = llCard;
        this.tvContent = tvContent;
        this.tvTitle = tvTitle;
        this.vpnTopLayout = vpnTopLayout;
        this.vpnTopLayoutImg = vpnTopLayoutImg;
        this.vpnTopLayoutView = vpnTopLayoutView;
        this.vpnTvAppName = vpnTvAppName;
    }

    /**
     * Abstract, so each implementation decides what a model change triggers.
     */
    public abstract void setModel(@Nullable InterstitialViewModel model);

    /**
     * Returns null until a model is set, or after setModel(null).
     */
    @Nullable
    public InterstitialViewModel getModel() {
        return mModel;
    }

    @NonNull
    public static FragmentInterstitialBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the application-wide default component from DataBindingUtil, which is null unless
        // one has been set.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentInterstitialBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // The cast holds because DataBindingUtil creates the binding registered for
        // R.layout.fragment_interstitial. With attachToRoot false, root only supplies layout
        // parameters.
        return (FragmentInterstitialBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_interstitial, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static FragmentInterstitialBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentInterstitialBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // A null parent and false yield an unattached hierarchy with no layout parameters taken
        // from a parent.
        return (FragmentInterstitialBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_interstitial, null, false, bindingComponent);
    }

    public static FragmentInterstitialBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentInterstitialBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Wraps a view already inflated from this layout; the layout id tells the base class which
        // binding to create for it.
        return (FragmentInterstitialBinding) bind(bindingComponent, view, R.layout.fragment_interstitial);
    }
}
