/*
 * Concrete binding for the fragment_interstitial layout. A static table maps each view id to a
 * slot. The constructor has the base class walk the inflated tree into a slot array, passes the
 * typed views to the parent constructor, and marks the binding dirty. A 64-bit dirty mask guarded
 * by the instance lock records pending work: invalidateAll sets a bit and requests a rebind,
 * executeBindings takes and clears the mask, and hasPendingBindings reports any remaining bit. The
 * model is stored but not observed, since no local fields are tracked.
 */
package com.dordezo.vpn.buddy.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dordezo.vpn.buddy.R;
import com.dordezo.vpn.buddy.interstitial.InterstitialViewModel;
import com.dordezo.vpn.buddy.utils.AutoFitTextView;
import com.lb.auto_fit_textview.AutoResizeTextView;

public class FragmentInterstitialBindingImpl extends FragmentInterstitialBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.vpn_top_layout, 1);
        sViewsWithIds.put(R.id.vpn_top_layout_view, 2);
        sViewsWithIds.put(R.id.vpn_top_layout_img, 3);
        sViewsWithIds.put(R.id.vpn_tv_app_name, 4);
        sViewsWithIds.put(R.id.btnClose, 5);
        sViewsWithIds.put(R.id.ivLogo, 6);
        sViewsWithIds.put(R.id.llCard, 7);
        sViewsWithIds.put(R.id.ivPlan, 8);
        sViewsWithIds.put(R.id.tvTitle, 9);
        sViewsWithIds.put(R.id.item_price_currency, 10);
        sViewsWithIds.put(R.id.item_price_unit, 11);
        sViewsWithIds.put(R.id.item_purchase_price, 12);
        sViewsWithIds.put(R.id.tv_content, 13);
        sViewsWithIds.put(R.id.btnSubscribe, 14);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;

    public FragmentInterstitialBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills an array of 15 entries: index 0 is the root, and 1 to 14 come from
        // sViewsWithIds. Adding an id means raising this count.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private FragmentInterstitialBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast reads the slot assigned in sViewsWithIds: R.id.btnClose was put at 5, so
        // bindings[5] becomes btnClose. The argument order follows the parent constructor, not
        // slot order. The 0 means no observable fields are tracked.
        super(bindingComponent, root, 0
                , (AppCompatImageView) bindings[5]
                , (Button) bindings[14]
                , (TextView) bindings[10]
                , (AutoResizeTextView) bindings[11]
                , (AutoFitTextView) bindings[12]
                , (ImageView) bindings[6]
                , (ImageView) bindings[8]
                , (LinearLayout) bindings[7]
                , (TextView) bindings[13]
                , (AutoResizeTextView) bindings[9]
                , (ConstraintLayout) bindings[1]
                , (AppCompatImageView) bindings[3]
                , (View) bindings[2]
                , (TextView) bindings[4]
                );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // Clears the root's tag; setRootTag then records this binding on the root view so it can
        // be looked up from that view later.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs last, after every view field is assigned, so the rebind it requests can see them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the mask rather than OR-ing into it, turning the all-ones initial value
                // into a single bit.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit means bindings are still pending. The read happens under the same
            // lock as the writers.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 1 is handled and passed to setModel. The cast throws ClassCastException for a
        // non-null value of another type, and any other id returns false.
        if (1 == variableId) {
            setModel((InterstitialViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModel(@Nullable InterstitialViewModel Model) {
        // Stores the model only; no dirty bit is set and no rebind is requested.
        this.mModel = Model;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, since no observable fields are registered.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing the mask in one locked step keeps a concurrent invalidateAll from
        // landing between the read and the reset.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
