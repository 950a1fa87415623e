/*
 * Connects a settings screen layout, including a change-password form, to a SettingsViewModel held
 * in mModel. Five observable string fields of the model feed three password edit texts and the
 * email and expiry text views. Text typed into the edit texts flows back into those fields through
 * inverse listeners, and edit and click events reach the model through small numbered callbacks.
 * Every change source sets bits in mDirtyFlags under the object lock and asks for a rebind;
 * executeBindings then takes and clears the bits and updates only the views whose bits are set.
 * The constructor must end with invalidateAll, whose 0x40 bit makes the first pass install the
 * listeners and read every field.
 */
package com.dordezo.vpn.buddy.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.dordezo.vpn.buddy.R;
import com.dordezo.vpn.buddy.generated.callback.OnClickListener;
import com.dordezo.vpn.buddy.generated.callback.OnTextChanged;

/**
 * Implements both callback listener interfaces so the OnTextChanged and OnClickListener objects
 * made in the constructor call back into this binding with their source id, and that id alone
 * decides which model method runs.
 */
public class FragmentSettingsBindingImpl extends FragmentSettingsBinding implements OnTextChanged.Listener, OnClickListener.Listener {

    /**
     * Null because the layout has no included layouts for mapBindings to resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots of the bindings array for views that have an id but no binding
     * expression. Slots 0 to 6 are not in this map: they are the views whose tags the constructor
     * clears, such as the root at 0 and the edit texts at 1 to 3.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.change_password_layout, 7);
        sViewsWithIds.put(R.id.change_password_layout_top_view, 8);
        sViewsWithIds.put(R.id.change_password_layout_top_img, 9);
        sViewsWithIds.put(R.id.change_password_back_btn, 10);
        sViewsWithIds.put(R.id.change_password_layout_tv_title, 11);
        sViewsWithIds.put(R.id.change_password_current_et_layout, 12);
        sViewsWithIds.put(R.id.change_password_new_pass_et_layout, 13);
        sViewsWithIds.put(R.id.change_password_conf_new_pass_et_layout, 14);
        sViewsWithIds.put(R.id.settings_layout, 15);
        sViewsWithIds.put(R.id.settings_close, 16);
        sViewsWithIds.put(R.id.servers_tv_title, 17);
        sViewsWithIds.put(R.id.item_server_tv_title, 18);
        sViewsWithIds.put(R.id.settings_acc_clicker, 19);
        sViewsWithIds.put(R.id.settings_img_logo, 20);
        sViewsWithIds.put(R.id.setting_btn_logout, 21);
        sViewsWithIds.put(R.id.settings_acc_divider, 22);
        sViewsWithIds.put(R.id.settings_purchase_clicker, 23);
        sViewsWithIds.put(R.id.settings_purchase_tv_title, 24);
        sViewsWithIds.put(R.id.settings_purchase_tv_second, 25);
        sViewsWithIds.put(R.id.settings_purchase_img_arrow, 26);
        sViewsWithIds.put(R.id.settings_purchase_divider, 27);
        sViewsWithIds.put(R.id.settings_change_password_clicker, 28);
        sViewsWithIds.put(R.id.settings_change_password_tv_title, 29);
        sViewsWithIds.put(R.id.settings_change_password_tv_second, 30);
        sViewsWithIds.put(R.id.settings_change_password_img_arrow, 31);
        sViewsWithIds.put(R.id.settings_change_password_divider, 32);
        sViewsWithIds.put(R.id.settings_remember_password_clicker, 33);
        sViewsWithIds.put(R.id.settings_remember_password_tv_title, 34);
        sViewsWithIds.put(R.id.settings_remember_password_tv_second, 35);
        sViewsWithIds.put(R.id.sw_remember_toggle, 36);
        sViewsWithIds.put(R.id.settings_remember_password_divider, 37);
        sViewsWithIds.put(R.id.settings_fingerprint_clicker, 38);
        sViewsWithIds.put(R.id.settings_fingerprint_tv_title, 39);
        sViewsWithIds.put(R.id.settings_fingerprint_tv_second, 40);
        sViewsWithIds.put(R.id.sw_fingerprint_toggle, 41);
        sViewsWithIds.put(R.id.settings_fingerprint_divider, 42);
        sViewsWithIds.put(R.id.settings_rate_us_clicker, 43);
        sViewsWithIds.put(R.id.settings_rate_us_tv_title, 44);
        sViewsWithIds.put(R.id.settings_rate_us_tv_second, 45);
        sViewsWithIds.put(R.id.settings_rate_us_img_arrow, 46);
        sViewsWithIds.put(R.id.settings_rate_us_divider, 47);
        sViewsWithIds.put(R.id.settings_support_clicker, 48);
        sViewsWithIds.put(R.id.settings_support_tv_title, 49);
        sViewsWithIds.put(R.id.settings_support_tv_second, 50);
        sViewsWithIds.put(R.id.settings_support_divider, 51);
        sViewsWithIds.put(R.id.settings_support_img_arrow, 52);
        sViewsWithIds.put(R.id.network_options_title, 53);
        sViewsWithIds.put(R.id.settings_protocols_clicker, 54);
        sViewsWithIds.put(R.id.settings_protocols_tv_title, 55);
        sViewsWithIds.put(R.id.settings_protocols_tv_second, 56);
        sViewsWithIds.put(R.id.settings_protocols_img_arrow, 57);
        sViewsWithIds.put(R.id.settings_protocols_divider, 58);
        sViewsWithIds.put(R.id.settings_trustednet_clicker, 59);
        sViewsWithIds.put(R.id.settings_trustednet_tv_title, 60);
        sViewsWithIds.put(R.id.settings_trustednet_tv_second, 61);
        sViewsWithIds.put(R.id.settings_trustednet_img_arrow, 62);
        sViewsWithIds.put(R.id.settings_trustednet_divider, 63);
        sViewsWithIds.put(R.id.settings_killswitch_clicker, 64);
        sViewsWithIds.put(R.id.settings_killswitch_tv_title, 65);
        sViewsWithIds.put(R.id.settings_killswitch_tv_second, 66);
        sViewsWithIds.put(R.id.settings_killswitch_img_arrow, 67);
        // The highest slot used is 68, which is why the constructor asks mapBindings for an array
        // of 69 entries; a new id must take a slot below that size or the size must grow with it.
        sViewsWithIds.put(R.id.settings_killswitch_divider, 68);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    // listeners
    @Nullable
    private final TextViewBindingAdapter.OnTextChanged mCallback2;
    /**
     * Source ids do not follow the field names: mCallback2 carries id 1, mCallback3 id 2,
     * mCallback4 id 3, and this click listener id 4, as set in the constructor.
     */
    @Nullable
    private final View.OnClickListener mCallback5;
    @Nullable
    private final TextViewBindingAdapter.OnTextChanged mCallback4;
    @Nullable
    private final TextViewBindingAdapter.OnTextChanged mCallback3;

    /**
     * mapBindings walks the inflated root tree and fills a 69-slot array, using sViewsWithIds for
     * the id-only views, and the private constructor then unpacks that array.
     */
    public FragmentSettingsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 69, sIncludes, sViewsWithIds));
    }
    /**
     * The 5 passed to the superclass is the number of observable field slots, ids 0 to 4, that
     * updateRegistration and onFieldChange use. The cast arguments must stay in the exact order of
     * the superclass constructor parameters, since each one is matched by position, not by name.
     */
    private FragmentSettingsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 5
            , (android.widget.ImageView) bindings[10]
            , (com.google.android.material.button.MaterialButton) bindings[4]
            , (com.google.android.material.textfield.TextInputEditText) bindings[3]
            , (com.google.android.material.textfield.TextInputLayout) bindings[14]
            , (com.google.android.material.textfield.TextInputEditText) bindings[1]
            , (com.google.android.material.textfield.TextInputLayout) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[9]
            , (android.view.View) bindings[8]
            , (android.widget.TextView) bindings[11]
            , (com.google.android.material.textfield.TextInputEditText) bindings[2]
            , (com.google.android.material.textfield.TextInputLayout) bindings[13]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[53]
            , (android.widget.TextView) bindings[17]
            , (android.widget.ImageView) bindings[21]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[19]
            , (android.view.View) bindings[22]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[28]
            , (android.view.View) bindings[32]
            , (android.widget.ImageView) bindings[31]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[29]
            , (android.widget.ImageView) bindings[16]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[38]
            , (android.view.View) bindings[42]
            , (android.widget.TextView) bindings[40]
            , (android.widget.TextView) bindings[39]
            , (android.widget.ImageView) bindings[20]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[64]
            , (android.view.View) bindings[68]
            , (android.widget.ImageView) bindings[67]
            , (android.widget.TextView) bindings[66]
            , (android.widget.TextView) bindings[65]
            , (android.widget.LinearLayout) bindings[15]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[54]
            , (android.view.View) bindings[58]
            , (android.widget.ImageView) bindings[57]
            , (android.widget.TextView) bindings[56]
            , (android.widget.TextView) bindings[55]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[23]
            , (android.view.View) bindings[27]
            , (android.widget.ImageView) bindings[26]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[24]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[43]
            , (android.view.View) bindings[47]
            , (android.widget.ImageView) bindings[46]
            , (android.widget.TextView) bindings[45]
            , (android.widget.TextView) bindings[44]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[33]
            , (android.view.View) bindings[37]
            , (android.widget.TextView) bindings[35]
            , (android.widget.TextView) bindings[34]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[48]
            , (android.view.View) bindings[51]
            , (android.widget.ImageView) bindings[52]
            , (android.widget.TextView) bindings[50]
            , (android.widget.TextView) bindings[49]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[59]
            , (android.view.View) bindings[63]
            , (android.widget.ImageView) bindings[62]
            , (android.widget.TextView) bindings[61]
            , (android.widget.TextView) bindings[60]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (androidx.appcompat.widget.SwitchCompat) bindings[41]
            , (androidx.appcompat.widget.SwitchCompat) bindings[36]
            );
        // Clears the tags on the views that take binding expressions, the same slots 0 to 6 left
        // out of sViewsWithIds, after mapBindings has already placed them in their slots.
        this.changePasswordBtnNext.setTag(null);
        this.changePasswordConfNewPassEt.setTag(null);
        this.changePasswordCurrentEt.setTag(null);
        this.changePasswordNewPassEt.setTag(null);
        // The root FrameLayout is the only bound view without a field in the superclass, so it is
        // kept here.
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.settingsTvEmail.setTag(null);
        this.settingsTvExpires.setTag(null);
        // Stores this binding on the root view so the binding can be looked up again from that
        // view.
        setRootTag(root);
        // listeners
        mCallback2 = new OnTextChanged(this, 1);
        mCallback5 = new OnClickListener(this, 4);
        mCallback4 = new OnTextChanged(this, 3);
        mCallback3 = new OnTextChanged(this, 2);
        // Must come after the callbacks are assigned, because the 0x40 bit it sets makes the first
        // executeBindings pass hand these listeners to the views.
        invalidateAll();
    }

    /**
     * Replaces the flags with 0x40 instead of ORing, dropping the all-ones start value. 0x40 lies
     * inside every section mask in executeBindings (0x61, 0x62, 0x64, 0x68, 0x70), so the next
     * pass re-reads all five model fields and also installs the listeners; this is the only place
     * that bit is set.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    /**
     * Checks only this binding's own bits. Any set bit, including the 0x40 from invalidateAll,
     * counts as pending until executeBindings zeroes the field.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only variable id 1, the model, is accepted. Any other id leaves state untouched and returns
     * false, so the caller learns this layout has no such variable. A value of the wrong type
     * makes the cast throw ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 1 is the id of the "model" variable
        if (1 == variableId) {
            setModel((com.dordezo.vpn.buddy.settings.SettingsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the model before setting bit 0x20 so the rebind sees the new object. Because 0x20 is
     * in all five section masks, a new model or null makes the next pass re-read and re-register
     * every field. notifyPropertyChanged(1) tells observers of this binding that the model
     * variable changed.
     */
    @Override
    public void setModel(@Nullable com.dordezo.vpn.buddy.settings.SettingsViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    /**
     * localFieldId is the slot given to updateRegistration in executeBindings: 0 newPass, 1 email,
     * 2 newPassConf, 3 expires, 4 currentPass. The return value reports whether a rebind is
     * needed, and unknown slots return false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeModelNewPass((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeModelEmail((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeModelNewPassConf((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeModelExpires((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeModelCurrentPass((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * fieldId 0 is the id reported when the whole observable changes, as ObservableField.set
     * reports it. Only then is bit 0x1 set and true returned, so a rebind is scheduled; other ids
     * are ignored.
     */
    private boolean onChangeModelNewPass(androidx.databinding.ObservableField<java.lang.String> ModelNewPass, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same rule for email, marking bit 0x2, which reaches only the settingsTvEmail section of
     * executeBindings.
     */
    private boolean onChangeModelEmail(androidx.databinding.ObservableField<java.lang.String> ModelEmail, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same rule for newPassConf, marking bit 0x4, which refreshes only the confirm-password edit
     * text.
     */
    private boolean onChangeModelNewPassConf(androidx.databinding.ObservableField<java.lang.String> ModelNewPassConf, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same rule for expires, marking bit 0x8, which refreshes only settingsTvExpires.
     */
    private boolean onChangeModelExpires(androidx.databinding.ObservableField<java.lang.String> ModelExpires, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same rule for currentPass, marking bit 0x10, which refreshes only the current-password edit
     * text.
     */
    private boolean onChangeModelCurrentPass(androidx.databinding.ObservableField<java.lang.String> ModelCurrentPass, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    /**
     * Copies and zeroes mDirtyFlags in one locked step. A change that arrives while this pass runs
     * therefore sets fresh bits and is handled in a later pass instead of being wiped.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String modelNewPassGet = null;
        // Reads mModel once into a local so every section uses the same model even if setModel
        // runs meanwhile.
        com.dordezo.vpn.buddy.settings.SettingsViewModel model = mModel;
        java.lang.String modelEmailGet = null;
        java.lang.String modelNewPassConfGet = null;
        java.lang.String modelExpiresGet = null;
        androidx.databinding.ObservableField<java.lang.String> modelNewPass = null;
        java.lang.String modelCurrentPassGet = null;
        androidx.databinding.ObservableField<java.lang.String> modelCurrentPass = null;
        androidx.databinding.ObservableField<java.lang.String> modelNewPassConf = null;
        androidx.databinding.ObservableField<java.lang.String> modelExpires = null;
        androidx.databinding.ObservableField<java.lang.String> modelEmail = null;

        // 0x7f covers all seven flag bits; with none set the model reads are skipped, and the view
        // sections below test their own masks anyway.
        if ((dirtyFlags & 0x7fL) != 0) {


            // Each mask is the field's own bit plus 0x20 (model replaced) plus 0x40 (full
            // refresh); for newPass that is 0x1|0x20|0x40 = 0x61. For example, a newPass set
            // leaves flags at 0x1, so only this section and the matching setText run.
            if ((dirtyFlags & 0x61L) != 0) {

                    if (model != null) {
                        // read model.newPass
                        modelNewPass = model.getNewPass();
                    }
                    // Runs even when the field is null, so the listener on a previous field object
                    // is dropped. A listener on the new object, if any, is added under slot 0, the
                    // slot onFieldChange maps back to newPass.
                    updateRegistration(0, modelNewPass);


                    // With no model or no field the text stays null and is still written to the
                    // view below.
                    if (modelNewPass != null) {
                        // read model.newPass.get()
                        modelNewPassGet = modelNewPass.get();
                    }
            }
            // Same pattern for email under slot 1, mask 0x2|0x20|0x40.
            if ((dirtyFlags & 0x62L) != 0) {

                    if (model != null) {
                        // read model.email
                        modelEmail = model.getEmail();
                    }
                    updateRegistration(1, modelEmail);


                    if (modelEmail != null) {
                        // read model.email.get()
                        modelEmailGet = modelEmail.get();
                    }
            }
            // Same pattern for newPassConf under slot 2, mask 0x64.
            if ((dirtyFlags & 0x64L) != 0) {

                    if (model != null) {
                        // read model.newPassConf
                        modelNewPassConf = model.getNewPassConf();
                    }
                    updateRegistration(2, modelNewPassConf);


                    if (modelNewPassConf != null) {
                        // read model.newPassConf.get()
                        modelNewPassConfGet = modelNewPassConf.get();
                    }
            }
            // Same pattern for expires under slot 3, mask 0x68.
            if ((dirtyFlags & 0x68L) != 0) {

                    if (model != null) {
                        // read model.expires
                        modelExpires = model.getExpires();
                    }
                    updateRegistration(3, modelExpires);


                    if (modelExpires != null) {
                        // read model.expires.get()
                        modelExpiresGet = modelExpires.get();
                    }
            }
            // Same pattern for currentPass under slot 4, mask 0x70.
            if ((dirtyFlags & 0x70L) != 0) {

                    if (model != null) {
                        // read model.currentPass
                        modelCurrentPass = model.getCurrentPass();
                    }
                    updateRegistration(4, modelCurrentPass);


                    if (modelCurrentPass != null) {
                        // read model.currentPass.get()
                        modelCurrentPassGet = modelCurrentPass.get();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x40L) != 0) {

            // Runs only when bit 0x40 is set, which only invalidateAll does, so the click and text
            // watchers are attached once rather than on every field change. Each edit text gets an
            // on-text-changed callback and an inverse listener: the current password watcher
            // carries id 1, new password id 2 and confirmation id 3.
            this.changePasswordBtnNext.setOnClickListener(mCallback5);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.changePasswordConfNewPassEt, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, mCallback4, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, changePasswordConfNewPassEtandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.changePasswordCurrentEt, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, mCallback2, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, changePasswordCurrentEtandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.changePasswordNewPassEt, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, mCallback3, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, changePasswordNewPassEtandroidTextAttrChanged);
        }
        // TextViewBindingAdapter.setText leaves a view alone when its text already equals the new
        // value. This stops the rebind that an inverse listener's write triggers from rewriting
        // the text being typed.
        if ((dirtyFlags & 0x64L) != 0) {

            TextViewBindingAdapter.setText(this.changePasswordConfNewPassEt, modelNewPassConfGet);
        }
        if ((dirtyFlags & 0x70L) != 0) {

            TextViewBindingAdapter.setText(this.changePasswordCurrentEt, modelCurrentPassGet);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            TextViewBindingAdapter.setText(this.changePasswordNewPassEt, modelNewPassGet);
        }
        if ((dirtyFlags & 0x62L) != 0) {

            // A null value, from a missing model or field, still reaches the view, which shows
            // null text as empty.
            TextViewBindingAdapter.setText(this.settingsTvEmail, modelEmailGet);
        }
        if ((dirtyFlags & 0x68L) != 0) {

            TextViewBindingAdapter.setText(this.settingsTvExpires, modelExpiresGet);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnTextChanged(int sourceId , java.lang.CharSequence callbackArg_0, int callbackArg_1, int callbackArg_2, int callbackArg_3) {
        // localize variables for thread safety
        // model != null
        boolean modelJavaLangObjectNull = false;
        // model
        com.dordezo.vpn.buddy.settings.SettingsViewModel model = mModel;



        // sourceId is the number given to each OnTextChanged in the constructor, and only that id
        // is passed to the model; the changed text and the three int arguments are ignored. A null
        // model drops the event, and unknown ids do nothing. mModel is copied to a local above, so
        // the null check and the call see the same object.
        switch(sourceId) {
            case 1: {
                // model != null
                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {




                    model.onTextChanged(1);
                }
                break;
            }
            case 2: {
                // model != null
                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {




                    model.onTextChanged(2);
                }
                break;
            }
            case 3: {
                // model != null
                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {




                    model.onTextChanged(3);
                }
                break;
            }
        }
    }
    /**
     * Only one click callback exists, id 4 on the next button, so neither sourceId nor the view is
     * checked. The click reaches confirmBtnClick only when a model is set.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // model
        com.dordezo.vpn.buddy.settings.SettingsViewModel model = mModel;
        // model != null
        boolean modelJavaLangObjectNull = false;



        modelJavaLangObjectNull = (model) != (null);
        if (modelJavaLangObjectNull) {


            model.confirmBtnClick();
        }
    }
    // Inverse Binding Event Handlers
    private InverseBindingListener changePasswordConfNewPassEtandroidTextAttrChanged = new InverseBindingListener() {
        // Runs when the confirm-password edit text changes: reads its text through getTextString
        // and stores it in model.newPassConf. That set notifies slot 2, sets bit 0x4 and schedules
        // a rebind whose setText finds the text unchanged.
        @Override
        public void onChange() {
            // Inverse of model.newPassConf.get()
            //         is model.newPassConf.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(changePasswordConfNewPassEt);
            // localize variables for thread safety
            // model
            com.dordezo.vpn.buddy.settings.SettingsViewModel model = mModel;
            // model.newPassConf
            androidx.databinding.ObservableField<java.lang.String> modelNewPassConf = null;
            // model != null
            boolean modelJavaLangObjectNull = false;
            // model != null
            modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {




                modelNewPassConf = model.getNewPassConf();

                // With no model or no field the typed text stays only in the view and never
                // reaches the model.
                if (modelNewPassConf != null) {
                    modelNewPassConf.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Same write-back for the current password edit text into model.currentPass, which comes back
     * in through slot 4 and bit 0x10.
     */
    private InverseBindingListener changePasswordCurrentEtandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.currentPass.get()
            //         is model.currentPass.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(changePasswordCurrentEt);
            // localize variables for thread safety
            // model
            com.dordezo.vpn.buddy.settings.SettingsViewModel model = mModel;
            // model.currentPass
            androidx.databinding.ObservableField<java.lang.String> modelCurrentPass = null;
            // model != null
            boolean modelJavaLangObjectNull = false;
            // model != null
            modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {




                modelCurrentPass = model.getCurrentPass();

                if (modelCurrentPass != null) {
                    modelCurrentPass.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Same write-back for the new password edit text into model.newPass, which comes back in
     * through slot 0 and bit 0x1.
     */
    private InverseBindingListener changePasswordNewPassEtandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.newPass.get()
            //         is model.newPass.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(changePasswordNewPassEt);
            // localize variables for thread safety
            // model
            com.dordezo.vpn.buddy.settings.SettingsViewModel model = mModel;
            // model != null
            boolean modelJavaLangObjectNull = false;
            // model.newPass
            androidx.databinding.ObservableField<java.lang.String> modelNewPass = null;
            // model != null
            modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {




                modelNewPass = model.getNewPass();

                if (modelNewPass != null) {
                    modelNewPass.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model.newPass
        flag 1 (0x2L): model.email
        flag 2 (0x4L): model.newPassConf
        flag 3 (0x8L): model.expires
        flag 4 (0x10L): model.currentPass
        flag 5 (0x20L): model
        flag 6 (0x40L): null
    flag mapping end*/
}
