/*
 * Implements the sign-in binding: it locates the views, links the email, password, confirmation
 * and terms fields of SignInViewModel to their views in both directions, and forwards clicks and
 * text edits to the model. State lives in mDirtyFlags, a bit set guarded by synchronized(this):
 * 0x1 email, 0x2 confirmation, 0x4 password, 0x8 terms, 0x10 model replaced, 0x20 full refresh.
 * setModel, invalidateAll and the onChange handlers set bits and request a rebind; executeBindings
 * later takes and clears the bits and updates only the views whose bits were set. User edits flow
 * back through the InverseBindingListener fields into the model's ObservableField values, and five
 * callback objects route events by source id.
 */
package com.dordezo.vpn.buddy.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dordezo.vpn.buddy.BR;
import com.dordezo.vpn.buddy.R;

/**
 * Implements both callback listener interfaces so each OnClickListener and OnTextChanged object
 * built in the constructor calls back into this instance with its own source id.
 */
public class FragmentSignInBindingImpl extends FragmentSignInBinding implements com.dordezo.vpn.buddy.generated.callback.OnClickListener.Listener, com.dordezo.vpn.buddy.generated.callback.OnTextChanged.Listener {

    /**
     * No included layouts, so mapBindings gets no include table.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each view id to its slot in the bindings array, slots 7 to 26; slots 0 to 6 are the
     * root and the six views that take values or listeners, whose tags the constructor later
     * clears.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ivBack, 7);
        sViewsWithIds.put(R.id.sign_in_main_top_layout, 8);
        sViewsWithIds.put(R.id.sign_in_main_layout_top_view, 9);
        sViewsWithIds.put(R.id.sign_in_main_layout_top_img, 10);
        sViewsWithIds.put(R.id.sign_in_splash_img, 11);
        sViewsWithIds.put(R.id.sign_in_splash_img2, 12);
        sViewsWithIds.put(R.id.ivLogo, 13);
        sViewsWithIds.put(R.id.sign_in_img_main, 14);
        sViewsWithIds.put(R.id.sign_in_tv_app_name, 15);
        sViewsWithIds.put(R.id.sign_in_scrollView, 16);
        sViewsWithIds.put(R.id.sign_in_main_layout, 17);
        sViewsWithIds.put(R.id.sign_in_back_layout, 18);
        sViewsWithIds.put(R.id.sign_in_back_btn, 19);
        sViewsWithIds.put(R.id.sign_in_back_layout_tv_title, 20);
        sViewsWithIds.put(R.id.sign_in_email_et_layout, 21);
        sViewsWithIds.put(R.id.sign_in_pass_et_layout, 22);
        sViewsWithIds.put(R.id.sign_in_pass_conf_et_layout, 23);
        sViewsWithIds.put(R.id.sign_in_terms_layout, 24);
        sViewsWithIds.put(R.id.sign_in_terms_tv, 25);
        sViewsWithIds.put(R.id.sign_in_bottom_tv, 26);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback9;
    /**
     * One callback object per event source: ids 1, 2 and 3 (mCallback6, mCallback7, mCallback8)
     * are text changes in the email, password and confirmation fields; ids 4 and 5 (mCallback9,
     * mCallback10) are clicks on the next and forgot-password buttons. Each is built once and
     * reused across rebinds.
     */
    @Nullable
    private final androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged mCallback8;
    @Nullable
    private final androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged mCallback7;
    @Nullable
    private final androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged mCallback6;
    @Nullable
    private final android.view.View.OnClickListener mCallback10;

    /**
     * Asks mapBindings for 27 slots, 0 to 26, so the highest slot in sViewsWithIds, 26, fits.
     */
    public FragmentSignInBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds));
    }
    /**
     * Passes 4 as the count of tracked observables, matching slots 0 to 3 in onFieldChange, then
     * casts each slot to its field; for example slot 1 is signInEmailEt, 2 signInPassEt, 3
     * signInPassConfEt, 4 the terms box, 5 the next button and 6 the forgot-password button.
     */
    private FragmentSignInBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 4
            , (android.widget.ImageView) bindings[7]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.RelativeLayout) bindings[18]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[26]
            , (com.google.android.material.button.MaterialButton) bindings[6]
            , (com.google.android.material.button.MaterialButton) bindings[5]
            , (com.google.android.material.textfield.TextInputEditText) bindings[1]
            , (com.google.android.material.textfield.TextInputLayout) bindings[21]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.LinearLayout) bindings[17]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[10]
            , (android.view.View) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (com.google.android.material.textfield.TextInputEditText) bindings[3]
            , (com.google.android.material.textfield.TextInputLayout) bindings[23]
            , (com.google.android.material.textfield.TextInputEditText) bindings[2]
            , (com.google.android.material.textfield.TextInputLayout) bindings[22]
            , (androidx.core.widget.NestedScrollView) bindings[16]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[11]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[12]
            , (android.widget.CheckBox) bindings[4]
            , (android.widget.LinearLayout) bindings[24]
            , (android.widget.TextView) bindings[25]
            , (android.widget.ImageView) bindings[15]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tags of the root and the six bound views; mapBindings used them to locate
        // those views and they have no further role.
        this.mboundView0.setTag(null);
        this.signInBtnForgotPassword.setTag(null);
        this.signInBtnNext.setTag(null);
        this.signInEmailEt.setTag(null);
        this.signInPassConfEt.setTag(null);
        this.signInPassEt.setTag(null);
        this.signInTermsCheckBox.setTag(null);
        // Stores this binding on the root view so DataBindingUtil can return it for that view
        // later instead of binding again.
        setRootTag(root);
        // listeners
        mCallback9 = new com.dordezo.vpn.buddy.generated.callback.OnClickListener(this, 4);
        mCallback8 = new com.dordezo.vpn.buddy.generated.callback.OnTextChanged(this, 3);
        mCallback7 = new com.dordezo.vpn.buddy.generated.callback.OnTextChanged(this, 2);
        mCallback6 = new com.dordezo.vpn.buddy.generated.callback.OnTextChanged(this, 1);
        mCallback10 = new com.dordezo.vpn.buddy.generated.callback.OnClickListener(this, 5);
        // Queues the first pass with every listener attached and every field read; this also
        // replaces the all-ones starting value of mDirtyFlags with 0x20.
        invalidateAll();
    }

    /**
     * Overwrites rather than ORs the flags with 0x20: that bit is in every mask in executeBindings
     * (0x31, 0x32, 0x34, 0x38, 0x3f), so this one bit re-runs every block and re-attaches the
     * listeners.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    /**
     * Any nonzero flag means an executeBindings pass is still owed; the flag is read under the
     * same lock the writers use.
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
     * Variable id 1 is the model; any other id is ignored and reported with false so the caller
     * knows it was not taken. A value of another type fails the cast with ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (1 == variableId) {
            setModel((com.dordezo.vpn.buddy.auth.SignInViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x10 is in all four field masks, so the next pass drops the old model's fields and
     * registers the new model's. Example: flags 0x0 become 0x10, and 0x10 & 0x31, 0x32, 0x34 and
     * 0x38 are all nonzero, so email, confirmation, password and terms are all re-read.
     */
    public void setModel(@Nullable com.dordezo.vpn.buddy.auth.SignInViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        // Tells observers of this binding that property 1, the model, changed, before the rebind
        // is queued.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    /**
     * localFieldId is the slot passed to updateRegistration in executeBindings; true means a bit
     * was set and a rebind is needed, while an unknown slot returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeModelEmail((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeModelPassConf((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeModelPass((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeModelCheckBoxTerms((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    /**
     * Only a change reported with field id BR._all counts; it sets bit 0x1 so the next pass
     * re-reads email, while any other id returns false and changes nothing.
     */
    private boolean onChangeModelEmail(androidx.databinding.ObservableField<java.lang.String> ModelEmail, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same rule as onChangeModelEmail, for the confirmation field and bit 0x2.
     */
    private boolean onChangeModelPassConf(androidx.databinding.ObservableField<java.lang.String> ModelPassConf, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same rule for the password field and bit 0x4.
     */
    private boolean onChangeModelPass(androidx.databinding.ObservableField<java.lang.String> ModelPass, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same rule for the terms flag and bit 0x8.
     */
    private boolean onChangeModelCheckBoxTerms(androidx.databinding.ObservableField<java.lang.Boolean> ModelCheckBoxTerms, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the flags in one locked step, so a change that arrives during this pass
        // sets fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String modelEmailGet = null;
        com.dordezo.vpn.buddy.auth.SignInViewModel model = mModel;
        java.lang.String modelPassConfGet = null;
        java.lang.String modelPassGet = null;
        boolean modelCheckBoxTermsGet = false;

        // 0x3f covers every bit; with none set, no field is read.
        if ((dirtyFlags & 0x3fL) != 0) {


            // Runs when email, model or full refresh is dirty. Example: if only the password
            // changed, flags are 0x4; 0x4 & 0x31 is 0, so email is skipped, while 0x4 & 0x34 is
            // nonzero, so only the password block runs.
            if ((dirtyFlags & 0x31L) != 0) {
                    // read model.email
                    androidx.databinding.ObservableField<java.lang.String> modelEmail = null;
                    if (model != null) {
                        modelEmail = model.getEmail();
                    }
                    // Observes the current email field in slot 0 in place of whatever was watched
                    // before; with a null model or field, slot 0 watches nothing and the text
                    // below is set to null.
                    updateRegistration(0, modelEmail);


                    if (modelEmail != null) {
                        // read model.email.get()
                        modelEmailGet = modelEmail.get();
                    }
            }
            // Confirmation, model or full refresh; registered in slot 1.
            if ((dirtyFlags & 0x32L) != 0) {
                    // read model.passConf
                    androidx.databinding.ObservableField<java.lang.String> modelPassConf = null;
                    if (model != null) {
                        modelPassConf = model.getPassConf();
                    }
                    updateRegistration(1, modelPassConf);


                    if (modelPassConf != null) {
                        // read model.passConf.get()
                        modelPassConfGet = modelPassConf.get();
                    }
            }
            // Password, model or full refresh; registered in slot 2.
            if ((dirtyFlags & 0x34L) != 0) {
                    // read model.pass
                    androidx.databinding.ObservableField<java.lang.String> modelPass = null;
                    if (model != null) {
                        modelPass = model.getPass();
                    }
                    updateRegistration(2, modelPass);


                    if (modelPass != null) {
                        // read model.pass.get()
                        modelPassGet = modelPass.get();
                    }
            }
            // Terms flag, model or full refresh; registered in slot 3, and with a null model or
            // field the box stays unchecked.
            if ((dirtyFlags & 0x38L) != 0) {
                    // read model.checkBoxTerms
                    androidx.databinding.ObservableField<java.lang.Boolean> modelCheckBoxTerms = null;
                    if (model != null) {
                        modelCheckBoxTerms = model.getCheckBoxTerms();
                    }
                    updateRegistration(3, modelCheckBoxTerms);


                    if (modelCheckBoxTerms != null) {
                        // read model.checkBoxTerms.get(), a null value counts as false
                        modelCheckBoxTermsGet = androidx.databinding.ViewDataBinding.safeUnbox(modelCheckBoxTerms.get());
                    }
            }
        }
        // Only a full refresh attaches listeners; setModel does not need to, because each listener
        // reads mModel when it fires.
        if ((dirtyFlags & 0x20L) != 0) {

            this.signInBtnForgotPassword.setOnClickListener(mCallback10);
            this.signInBtnNext.setOnClickListener(mCallback9);
            // Hooks only the on-text-changed callback and the inverse listener; email gets id 1,
            // confirmation id 3 and password id 2, matching the cases in
            // _internalCallbackOnTextChanged.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.signInEmailEt, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, mCallback6, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, signInEmailEtandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.signInPassConfEt, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, mCallback8, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, signInPassConfEtandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.signInPassEt, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, mCallback7, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, signInPassEtandroidTextAttrChanged);
            // The checkbox gets no plain listener, only the inverse listener that writes its state
            // into the model.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.signInTermsCheckBox, (android.widget.CompoundButton.OnCheckedChangeListener)null, signInTermsCheckBoxandroidCheckedAttrChanged);
        }
        // TextViewBindingAdapter.setText skips text equal to what is shown, so a value the inverse
        // listener just stored is not set again.
        if ((dirtyFlags & 0x31L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.signInEmailEt, modelEmailGet);
        }
        if ((dirtyFlags & 0x32L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.signInPassConfEt, modelPassConfGet);
        }
        if ((dirtyFlags & 0x34L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.signInPassEt, modelPassGet);
        }
        if ((dirtyFlags & 0x38L) != 0) {

            // With a null model or field the default false unchecks the box.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.signInTermsCheckBox, modelCheckBoxTermsGet);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Called by the two click callbacks with their source id: 4 runs the model's next action
        // and 5 its forgot-password action; the View argument is not used.
        switch(sourceId) {
            case 4: {
                // model != null
                boolean modelJavaLangObjectNull = false;
                // model
                com.dordezo.vpn.buddy.auth.SignInViewModel model = mModel;



                // A click before any model is set does nothing.
                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {




                    model.onNextBtnClick();
                }
                break;
            }
            // Forgot-password button, id 5.
            case 5: {
                // model != null
                boolean modelJavaLangObjectNull = false;
                // model
                com.dordezo.vpn.buddy.auth.SignInViewModel model = mModel;



                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {




                    model.onForgotPasswordBtnClick();
                }
                break;
            }
        }
    }
    public final void _internalCallbackOnTextChanged(int sourceId , java.lang.CharSequence callbackArg_0, int callbackArg_1, int callbackArg_2, int callbackArg_3) {
        // Called by the three text callbacks; the text and the three ints are not used, so the
        // model only learns which field changed: 1 email, 2 password, 3 confirmation.
        switch(sourceId) {
            case 3: {
                // model != null
                boolean modelJavaLangObjectNull = false;
                // model
                com.dordezo.vpn.buddy.auth.SignInViewModel model = mModel;



                // Edits while no model is set are dropped.
                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {




                    model.onTextChanged(3);
                }
                break;
            }
            case 2: {
                // model != null
                boolean modelJavaLangObjectNull = false;
                // model
                com.dordezo.vpn.buddy.auth.SignInViewModel model = mModel;



                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {




                    model.onTextChanged(2);
                }
                break;
            }
            case 1: {
                // model != null
                boolean modelJavaLangObjectNull = false;
                // model
                com.dordezo.vpn.buddy.auth.SignInViewModel model = mModel;



                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {




                    model.onTextChanged(1);
                }
                break;
            }
        }
    }
    /**
     * Inverse of the email binding: on each text change in signInEmailEt it reads the text and
     * stores it in model.email. When that set reports a change, onChangeModelEmail sets bit 0x1
     * and the next pass reads the same text back. With no model or a null field the edit is not
     * stored.
     */
    private  androidx.databinding.InverseBindingListener signInEmailEtandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.email.get()
            //         is model.email.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(signInEmailEt);
            // model.email
            androidx.databinding.ObservableField<java.lang.String> modelEmail = null;
            // model.email != null
            boolean modelEmailJavaLangObjectNull = false;
            // model
            com.dordezo.vpn.buddy.auth.SignInViewModel model = mModel;
            // model != null
            boolean modelJavaLangObjectNull = false;
            // model.email.set((java.lang.String) callbackArg_0)



            modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {




                modelEmail = model.getEmail();

                modelEmailJavaLangObjectNull = (modelEmail) != (null);
                if (modelEmailJavaLangObjectNull) {




                    modelEmail.set(((java.lang.String) (callbackArg0)));
                }
            }
        }
    };
    /**
     * Same path for signInPassConfEt into model.passConf, which marks bit 0x2.
     */
    private  androidx.databinding.InverseBindingListener signInPassConfEtandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.passConf.get()
            //         is model.passConf.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(signInPassConfEt);
            // model.passConf != null
            boolean modelPassConfJavaLangObjectNull = false;
            // model.passConf
            androidx.databinding.ObservableField<java.lang.String> modelPassConf = null;
            // model
            com.dordezo.vpn.buddy.auth.SignInViewModel model = mModel;
            // model != null
            boolean modelJavaLangObjectNull = false;
            // model.passConf.set((java.lang.String) callbackArg_0)



            modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {




                modelPassConf = model.getPassConf();

                modelPassConfJavaLangObjectNull = (modelPassConf) != (null);
                if (modelPassConfJavaLangObjectNull) {




                    modelPassConf.set(((java.lang.String) (callbackArg0)));
                }
            }
        }
    };
    /**
     * Same path for signInPassEt into model.pass, which marks bit 0x4.
     */
    private  androidx.databinding.InverseBindingListener signInPassEtandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.pass.get()
            //         is model.pass.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(signInPassEt);
            // model.pass
            androidx.databinding.ObservableField<java.lang.String> modelPass = null;
            // model.pass != null
            boolean modelPassJavaLangObjectNull = false;
            // model
            com.dordezo.vpn.buddy.auth.SignInViewModel model = mModel;
            // model != null
            boolean modelJavaLangObjectNull = false;
            // model.pass.set((java.lang.String) callbackArg_0)



            modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {




                modelPass = model.getPass();

                modelPassJavaLangObjectNull = (modelPass) != (null);
                if (modelPassJavaLangObjectNull) {




                    modelPass.set(((java.lang.String) (callbackArg0)));
                }
            }
        }
    };
    /**
     * Same path for the terms box: on each checked change, isChecked is stored in
     * model.checkBoxTerms, which marks bit 0x8.
     */
    private  androidx.databinding.InverseBindingListener signInTermsCheckBoxandroidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.checkBoxTerms.get()
            //         is model.checkBoxTerms.set((java.lang.Boolean) callbackArg_0)
            boolean callbackArg0 = signInTermsCheckBox.isChecked();
            // model
            com.dordezo.vpn.buddy.auth.SignInViewModel model = mModel;
            // model != null
            boolean modelJavaLangObjectNull = false;
            // model.checkBoxTerms != null
            boolean modelCheckBoxTermsJavaLangObjectNull = false;
            // model.checkBoxTerms
            androidx.databinding.ObservableField<java.lang.Boolean> modelCheckBoxTerms = null;



            modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {




                modelCheckBoxTerms = model.getCheckBoxTerms();

                modelCheckBoxTermsJavaLangObjectNull = (modelCheckBoxTerms) != (null);
                if (modelCheckBoxTermsJavaLangObjectNull) {




                    // The primitive is boxed to Boolean when stored.
                    modelCheckBoxTerms.set(((boolean) (callbackArg0)));
                }
            }
        }
    };
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
