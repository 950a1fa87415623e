/*
 * Concrete binding for fragment_killswitch. It maps four view ids to slots 1 to 4, has the base
 * class collect the root and those views into a five-slot array, and passes them, typed, to the
 * parent. Pending work is a 64-bit dirty mask under the instance lock: construction and
 * invalidateAll set it to one bit and request a rebind, executeBindings clears it, and
 * hasPendingBindings reports it. No fields are observed, and the model is only stored.
 */
package com.dordezo.vpn.buddy.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.dordezo.vpn.buddy.R;
import com.dordezo.vpn.buddy.settings.killswitch.KillSwitchViewModel;

public class FragmentKillswitchBindingImpl extends FragmentKillswitchBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.btn_close, 1);
        sViewsWithIds.put(R.id.killswitch_tv_title, 2);
        sViewsWithIds.put(R.id.robotoTextView3, 3);
        sViewsWithIds.put(R.id.open_settings_btn, 4);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;

    public FragmentKillswitchBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: 0 holds the root LinearLayout, and 1 to 4 hold the ids listed in
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentKillswitchBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent constructor's order, so openSettingsBtn takes slot 4 and
        // robotoTextView3 takes slot 3, as registered above.
        super(bindingComponent, root, 0
                , (ImageView) bindings[1]
                , (TextView) bindings[2]
                , (MaterialButton) bindings[4]
                , (TextView) bindings[3]
                );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the dirty bit and requests the first rebind once every view field is assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // Only variable id 1 is accepted and sent to setModel. Other ids leave the binding
        // unchanged and return false.
        if (1 == variableId) {
            setModel((KillSwitchViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModel(@Nullable KillSwitchViewModel Model) {
        this.mModel = Model;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the mask in one locked step; afterwards hasPendingBindings returns
        // false until invalidateAll runs again.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
