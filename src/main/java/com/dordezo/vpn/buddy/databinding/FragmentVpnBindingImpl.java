package com.dordezo.vpn.buddy.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dordezo.vpn.buddy.R;
import com.dordezo.vpn.buddy.generated.callback.OnClickListener;
import com.dordezo.vpn.buddy.vpn.VpnViewModel;

public class FragmentVpnBindingImpl extends FragmentVpnBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot 0 is the root and slot 1 the main button, found by their tags; the views below
        // only have an id.
        sViewsWithIds.put(R.id.vpn_tv_app_name, 2);
        sViewsWithIds.put(R.id.vpn_btn_settings, 3);
        sViewsWithIds.put(R.id.vpn_img_main, 4);
        sViewsWithIds.put(R.id.vpn_img_lightning, 5);
        sViewsWithIds.put(R.id.vpn_real_ip, 6);
        sViewsWithIds.put(R.id.vpn_virtual_ip, 7);
        sViewsWithIds.put(R.id.vpn_servers_layout, 8);
        sViewsWithIds.put(R.id.vpn_server_flag, 9);
        sViewsWithIds.put(R.id.vpn_server_country, 10);
        sViewsWithIds.put(R.id.vpn_server_city, 11);
        sViewsWithIds.put(R.id.vpn_servers_layout_tv_choose, 12);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback11;

    public FragmentVpnBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 slots: the root at slot 0, the main button at slot 1 and the 11 views listed above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private FragmentVpnBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass constructor order (field order), not slot order.
        super(bindingComponent, root, 0
                , (Button) bindings[1]
                , (ImageView) bindings[3]
                , (ImageView) bindings[5]
                , (ImageView) bindings[4]
                , (TextView) bindings[6]
                , (TextView) bindings[11]
                , (TextView) bindings[10]
                , (ImageView) bindings[9]
                , (RelativeLayout) bindings[8]
                , (TextView) bindings[12]
                , (TextView) bindings[2]
                , (TextView) bindings[7]
                );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.vpnBtnMain.setTag(null);
        setRootTag(root);
        // listeners
        // Source id 1 is handed back to _internalCallbackOnClick.
        mCallback11 = new OnClickListener(this, 1);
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
        // Only id 1 sets the model. Other ids return false.
        if (1 == variableId) {
            setModel((VpnViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModel(@Nullable VpnViewModel Model) {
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
            mDirtyFlags = 0;
        }
        // batch finished
        if ((dirtyFlags & 0x2L) != 0) {
            // The listener is attached once, on the full invalidation the constructor makes; it
            // reads mModel when the button is tapped.
            this.vpnBtnMain.setOnClickListener(mCallback11);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // model
        VpnViewModel model = mModel;
        // model != null
        boolean modelJavaLangObjectNull = false;



        modelJavaLangObjectNull = (model) != (null);
        // Only one click callback exists, so sourceId is not checked; taps made before a model is
        // set are dropped.
        if (modelJavaLangObjectNull) {


            model.onVpnBtnClick();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): null
    flag mapping end*/
}
