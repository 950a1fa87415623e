/*
 * Resolves the seven id-bearing views of fragment_trusted_networks into an eight-slot array with
 * mapBindings, then passes them to the parent in field order. Pending work is a bit word,
 * mDirtyFlags, that is read and written under the object's lock. invalidateAll sets bit 1 and asks
 * for a rebind, hasPendingBindings tests for any set bit, and executeBindings clears the word.
 * setModel only stores the model, and no view is updated from it.
 */
package com.dordezo.vpn.buddy.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dordezo.vpn.buddy.R;
import com.dordezo.vpn.buddy.settings.trustednet.TrustedNetworksViewModel;

public class FragmentTrustedNetworksBindingImpl extends FragmentTrustedNetworksBinding {

    /**
     * Null because the layout includes no other layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Maps each view id to its slot in the bindings array. Slot 0 is the root and needs no
        // entry.
        sViewsWithIds.put(R.id.btn_close, 1);
        // These slot numbers are the indexes the private constructor reads; changing one means
        // changing its cast as well.
        sViewsWithIds.put(R.id.trusted_networks_top_tv_title, 2);
        sViewsWithIds.put(R.id.tv_current_network_name, 3);
        sViewsWithIds.put(R.id.rv_add_network_btn_block, 4);
        sViewsWithIds.put(R.id.rv_add_lte_network_btn_block, 5);
        sViewsWithIds.put(R.id.trusted_networks_tv_title, 6);
        sViewsWithIds.put(R.id.rv_trusted_networks_list, 7);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;

    public FragmentTrustedNetworksBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 slots: the root at slot 0 plus the 7 views listed above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FragmentTrustedNetworksBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass constructor order (field order), not slot order.
        super(bindingComponent, root, 0
                , (ImageView) bindings[1]
                , (RelativeLayout) bindings[5]
                , (RelativeLayout) bindings[4]
                , (RecyclerView) bindings[7]
                , (TextView) bindings[2]
                , (TextView) bindings[6]
                , (TextView) bindings[3]
                );
        // Slot 0 is the root, so the layout's root must be a LinearLayout or this cast throws.
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view, which is how DataBindingUtil.getBinding finds it
        // later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-ones starting value with bit 1 alone, so hasPendingBindings
                // reports true until executeBindings runs.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 1 sets the model. Other ids return false.
        if (1 == variableId) {
            // A value that is not a TrustedNetworksViewModel throws ClassCastException here; null
            // passes through.
            setModel((TrustedNetworksViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModel(@Nullable TrustedNetworksViewModel Model) {
        // No dirty bit is set and no rebind is requested, so nothing in the view tree reacts to
        // this assignment.
        this.mModel = Model;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Clearing the word is all this method does, after which hasPendingBindings returns
            // false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): null
    flag mapping end*/
}
