/*
 * Keeps typed references to the views of the fragment_settings layout, plus the SettingsViewModel
 * bound to that layout, so calling code can reach each view as a field instead of looking it up by
 * id. Views are passed to the constructor once and stored in final fields. The model sits in
 * mModel and is read through getModel, but setting it is left to an abstract setModel. The static
 * inflate overloads build a new view tree from the layout, while the bind overloads wrap a tree
 * that already exists; overloads without a DataBindingComponent pass in DataBindingUtil's default
 * component.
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dordezo.vpn.buddy.R;
import com.dordezo.vpn.buddy.settings.SettingsViewModel;

/**
 * Abstract, so instances are not built with new by callers: the inflate and bind factories below
 * return the concrete binding that DataBindingUtil or ViewDataBinding produces for
 * R.layout.fragment_settings, cast to this type.
 */
public abstract class FragmentSettingsBinding extends ViewDataBinding {
  /**
   * Every view field is public and final and is assigned exactly once in the constructor, so each
   * field names the same view object for as long as the binding lives; a fresh view tree needs a
   * fresh binding from inflate or bind.
   */
  @NonNull
  public final ImageView changePasswordBackBtn;

  @NonNull
  public final MaterialButton changePasswordBtnNext;

  /**
   * The change-password entry fields come in pairs of a TextInputEditText and a TextInputLayout,
   * stored as separate references so code can work with the text and with its surrounding layout
   * independently.
   */
  @NonNull
  public final TextInputEditText changePasswordConfNewPassEt;

  @NonNull
  public final TextInputLayout changePasswordConfNewPassEtLayout;

  @NonNull
  public final TextInputEditText changePasswordCurrentEt;

  @NonNull
  public final TextInputLayout changePasswordCurrentEtLayout;

  @NonNull
  public final ConstraintLayout changePasswordLayout;

  @NonNull
  public final AppCompatImageView changePasswordLayoutTopImg;

  /**
   * Declared as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View changePasswordLayoutTopView;

  @NonNull
  public final TextView changePasswordLayoutTvTitle;

  @NonNull
  public final TextInputEditText changePasswordNewPassEt;

  @NonNull
  public final TextInputLayout changePasswordNewPassEtLayout;

  @NonNull
  public final TextView itemServerTvTitle;

  @NonNull
  public final TextView networkOptionsTitle;

  @NonNull
  public final TextView serversTvTitle;

  @NonNull
  public final ImageView settingBtnLogout;

  @NonNull
  public final ConstraintLayout settingsAccClicker;

  @NonNull
  public final View settingsAccDivider;

  @NonNull
  public final ConstraintLayout settingsChangePasswordClicker;

  @NonNull
  public final View settingsChangePasswordDivider;

  @NonNull
  public final ImageView settingsChangePasswordImgArrow;

  @NonNull
  public final TextView settingsChangePasswordTvSecond;

  @NonNull
  public final TextView settingsChangePasswordTvTitle;

  @NonNull
  public final ImageView settingsClose;

  @NonNull
  public final ConstraintLayout settingsFingerprintClicker;

  @NonNull
  public final View settingsFingerprintDivider;

  @NonNull
  public final TextView settingsFingerprintTvSecond;

  @NonNull
  public final TextView settingsFingerprintTvTitle;

  @NonNull
  public final ImageView settingsImgLogo;

  @NonNull
  public final ConstraintLayout settingsKillswitchClicker;

  @NonNull
  public final View settingsKillswitchDivider;

  @NonNull
  public final ImageView settingsKillswitchImgArrow;

  @NonNull
  public final TextView settingsKillswitchTvSecond;

  @NonNull
  public final TextView settingsKillswitchTvTitle;

  /**
   * Typed as LinearLayout rather than ConstraintLayout, unlike the row containers, so callers get
   * LinearLayout-specific methods on it without a cast.
   */
  @NonNull
  public final LinearLayout settingsLayout;

  @NonNull
  public final ConstraintLayout settingsProtocolsClicker;

  @NonNull
  public final View settingsProtocolsDivider;

  @NonNull
  public final ImageView settingsProtocolsImgArrow;

  @NonNull
  public final TextView settingsProtocolsTvSecond;

  @NonNull
  public final TextView settingsProtocolsTvTitle;

  @NonNull
  public final ConstraintLayout settingsPurchaseClicker;

  @NonNull
  public final View settingsPurchaseDivider;

  @NonNull
  public final ImageView settingsPurchaseImgArrow;

  @NonNull
  public final TextView settingsPurchaseTvSecond;

  @NonNull
  public final TextView settingsPurchaseTvTitle;

  @NonNull
  public final ConstraintLayout settingsRateUsClicker;

  @NonNull
  public final View settingsRateUsDivider;

  @NonNull
  public final ImageView settingsRateUsImgArrow;

  @NonNull
  public final TextView settingsRateUsTvSecond;

  @NonNull
  public final TextView settingsRateUsTvTitle;

  @NonNull
  public final ConstraintLayout settingsRememberPasswordClicker;

  @NonNull
  public final View settingsRememberPasswordDivider;

  @NonNull
  public final TextView settingsRememberPasswordTvSecond;

  @NonNull
  public final TextView settingsRememberPasswordTvTitle;

  @NonNull
  public final ConstraintLayout settingsSupportClicker;

  @NonNull
  public final View settingsSupportDivider;

  @NonNull
  public final ImageView settingsSupportImgArrow;

  @NonNull
  public final TextView settingsSupportTvSecond;

  @NonNull
  public final TextView settingsSupportTvTitle;

  @NonNull
  public final ConstraintLayout settingsTrustednetClicker;

  @NonNull
  public final View settingsTrustednetDivider;

  @NonNull
  public final ImageView settingsTrustednetImgArrow;

  @NonNull
  public final TextView settingsTrustednetTvSecond;

  @NonNull
  public final TextView settingsTrustednetTvTitle;

  @NonNull
  public final TextView settingsTvEmail;

  @NonNull
  public final TextView settingsTvExpires;

  /**
   * The two SwitchCompat fields are the only toggle controls here; their on/off state is read with
   * isChecked and changed with setChecked.
   */
  @NonNull
  public final SwitchCompat swFingerprintToggle;

  @NonNull
  public final SwitchCompat swRememberToggle;

  @Bindable
  protected SettingsViewModel mModel;

  /**
   * The view arguments are matched to fields purely by position, so their order must line up
   * exactly with the parameter list; swapping two views of the same type would compile and
   * silently wire the wrong view to a field.
   */
  protected FragmentSettingsBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      ImageView changePasswordBackBtn, MaterialButton changePasswordBtnNext,
      TextInputEditText changePasswordConfNewPassEt,
      TextInputLayout changePasswordConfNewPassEtLayout,
      TextInputEditText changePasswordCurrentEt, TextInputLayout changePasswordCurrentEtLayout,
      ConstraintLayout changePasswordLayout, AppCompatImageView changePasswordLayoutTopImg,
      View changePasswordLayoutTopView, TextView changePasswordLayoutTvTitle,
      TextInputEditText changePasswordNewPassEt, TextInputLayout changePasswordNewPassEtLayout,
      TextView itemServerTvTitle, TextView networkOptionsTitle, TextView serversTvTitle,
      ImageView settingBtnLogout, ConstraintLayout settingsAccClicker, View settingsAccDivider,
      ConstraintLayout settingsChangePasswordClicker, View settingsChangePasswordDivider,
      ImageView settingsChangePasswordImgArrow, TextView settingsChangePasswordTvSecond,
      TextView settingsChangePasswordTvTitle, ImageView settingsClose,
      ConstraintLayout settingsFingerprintClicker, View settingsFingerprintDivider,
      TextView settingsFingerprintTvSecond, TextView settingsFingerprintTvTitle,
      ImageView settingsImgLogo, ConstraintLayout settingsKillswitchClicker,
      View settingsKillswitchDivider, ImageView settingsKillswitchImgArrow,
      TextView settingsKillswitchTvSecond, TextView settingsKillswitchTvTitle,
      LinearLayout settingsLayout, ConstraintLayout settingsProtocolsClicker,
      View settingsProtocolsDivider, ImageView settingsProtocolsImgArrow,
      TextView settingsProtocolsTvSecond, TextView settingsProtocolsTvTitle,
      ConstraintLayout settingsPurchaseClicker, View settingsPurchaseDivider,
      ImageView settingsPurchaseImgArrow, TextView settingsPurchaseTvSecond,
      TextView settingsPurchaseTvTitle, ConstraintLayout settingsRateUsClicker,
      View settingsRateUsDivider, ImageView settingsRateUsImgArrow,
      TextView settingsRateUsTvSecond, TextView settingsRateUsTvTitle,
      ConstraintLayout settingsRememberPasswordClicker, View settingsRememberPasswordDivider,
      TextView settingsRememberPasswordTvSecond, TextView settingsRememberPasswordTvTitle,
      ConstraintLayout settingsSupportClicker, View settingsSupportDivider,
      ImageView settingsSupportImgArrow, TextView settingsSupportTvSecond,
      TextView settingsSupportTvTitle, ConstraintLayout settingsTrustednetClicker,
      View settingsTrustednetDivider, ImageView settingsTrustednetImgArrow,
      TextView settingsTrustednetTvSecond, TextView settingsTrustednetTvTitle,
      TextView settingsTvEmail, TextView settingsTvExpires, SwitchCompat swFingerprintToggle,
      SwitchCompat swRememberToggle) {
    // Java requires the superclass constructor to run first; it receives the binding component,
    // the root view and the count of observable local fields, which the base class uses to size
    // its tracking.
    super(_bindingComponent, _root, _localFieldCount);
    // Each assignment copies only the reference, so the field and the inflated layout share the
    // same view object and changes made through one are visible through the other.
    this.changePasswordBackBtn = changePasswordBackBtn;
    this.changePasswordBtnNext = changePasswordBtnNext;
    this.changePasswordConfNewPassEt = changePasswordConfNewPassEt;
    this.changePasswordConfNewPassEtLayout = changePasswordConfNewPassEtLayout;
    this.changePasswordCurrentEt = changePasswordCurrentEt;
    this.changePasswordCurrentEtLayout = changePasswordCurrentEtLayout;
    this.changePasswordLayout = changePasswordLayout;
    this.changePasswordLayoutTopImg = changePasswordLayoutTopImg;
    this.changePasswordLayoutTopView = changePasswordLayoutTopView;
    this.changePasswordLayoutTvTitle = changePasswordLayoutTvTitle;
    this.changePasswordNewPassEt = changePasswordNewPassEt;
    this.changePasswordNewPassEtLayout = changePasswordNewPassEtLayout;
    this.itemServerTvTitle = itemServerTvTitle;
    this.networkOptionsTitle = networkOptionsTitle;
    this.serversTvTitle = serversTvTitle;
    this.settingBtnLogout = settingBtnLogout;
    this.settingsAccClicker = settingsAccClicker;
    this.settingsAccDivider = settingsAccDivider;
    this.settingsChangePasswordClicker = settingsChangePasswordClicker;
    this.settingsChangePasswordDivider = settingsChangePasswordDivider;
    this.settingsChangePasswordImgArrow = settingsChangePasswordImgArrow;
    this.settingsChangePasswordTvSecond = settingsChangePasswordTvSecond;
    this.settingsChangePasswordTvTitle = settingsChangePasswordTvTitle;
    this.settingsClose = settingsClose;
    this.settingsFingerprintClicker = settingsFingerprintClicker;
    this.settingsFingerprintDivider = settingsFingerprintDivider;
    this.settingsFingerprintTvSecond = settingsFingerprintTvSecond;
    this.settingsFingerprintTvTitle = settingsFingerprintTvTitle;
    this.settingsImgLogo = settingsImgLogo;
    this.settingsKillswitchClicker = settingsKillswitchClicker;
    this.settingsKillswitchDivider = settingsKillswitchDivider;
    this.settingsKillswitchImgArrow = settingsKillswitchImgArrow;
    this.settingsKillswitchTvSecond = settingsKillswitchTvSecond;
    this.settingsKillswitchTvTitle = settingsKillswitchTvTitle;
    this.settingsLayout = settingsLayout;
    this.settingsProtocolsClicker = settingsProtocolsClicker;
    this.settingsProtocolsDivider = settingsProtocolsDivider;
    this.settingsProtocolsImgArrow = settingsProtocolsImgArrow;
    this.settingsProtocolsTvSecond = settingsProtocolsTvSecond;
    this.settingsProtocolsTvTitle = settingsProtocolsTvTitle;
    this.settingsPurchaseClicker = settingsPurchaseClicker;
    this.settingsPurchaseDivider = settingsPurchaseDivider;
    this.settingsPurchaseImgArrow = settingsPurchaseImgArrow;
    this.settingsPurchaseTvSecond = settingsPurchaseTvSecond;
    this.settingsPurchaseTvTitle = settingsPurchaseTvTitle;
    this.settingsRateUsClicker = settingsRateUsClicker;
    this.settingsRateUsDivider = settingsRateUsDivider;
    this.settingsRateUsImgArrow = settingsRateUsImgArrow;
    this.settingsRateUsTvSecond = settingsRateUsTvSecond;
    this.settingsRateUsTvTitle = settingsRateUsTvTitle;
    this.settingsRememberPasswordClicker = settingsRememberPasswordClicker;
    this.settingsRememberPasswordDivider = settingsRememberPasswordDivider;
    this.settingsRememberPasswordTvSecond = settingsRememberPasswordTvSecond;
    this.settingsRememberPasswordTvTitle = settingsRememberPasswordTvTitle;
    this.settingsSupportClicker = settingsSupportClicker;
    this.settingsSupportDivider = settingsSupportDivider;
    this.settingsSupportImgArrow = settingsSupportImgArrow;
    this.settingsSupportTvSecond = settingsSupportTvSecond;
    this.settingsSupportTvTitle = settingsSupportTvTitle;
    this.settingsTrustednetClicker = settingsTrustednetClicker;
    this.settingsTrustednetDivider = settingsTrustednetDivider;
    this.settingsTrustednetImgArrow = settingsTrustednetImgArrow;
    this.settingsTrustednetTvSecond = settingsTrustednetTvSecond;
    this.settingsTrustednetTvTitle = settingsTrustednetTvTitle;
    this.settingsTvEmail = settingsTvEmail;
    this.settingsTvExpires = settingsTvExpires;
    this.swFingerprintToggle = swFingerprintToggle;
    this.swRememberToggle = swRememberToggle;
  }

  public abstract void setModel(@Nullable SettingsViewModel model);

  @Nullable
  public SettingsViewModel getModel() {
    // Returns null if no model has been set yet or if null was last passed to setModel; callers
    // must check before use.
    return mModel;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload with DataBindingUtil's default component, so the
    // result is the same as passing that component explicitly.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // DataBindingUtil inflates R.layout.fragment_settings and builds the matching binding; with
    // attachToRoot true the new view is added to root, while with false root only supplies layout
    // parameters and the caller must add the view itself.
    return (FragmentSettingsBinding)DataBindingUtil.<FragmentSettingsBinding>inflate(inflater, R.layout.fragment_settings, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for callers that have no parent container; it forwards the default component to the
    // two-argument overload.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Passes a null root and attachToRoot false, so the inflated view has no parent and gets no
    // layout parameters from a container until the caller places it somewhere.
    return (FragmentSettingsBinding)DataBindingUtil.<FragmentSettingsBinding>inflate(inflater, R.layout.fragment_settings, null, false, bindingComponent);
  }

  /**
   * For a view tree that already exists; it forwards the default component to the two-argument
   * bind.
   */
  public static FragmentSettingsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentSettingsBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Calls ViewDataBinding's static bind with the layout id, so the view passed in must be the
    // root of a fragment_settings tree; the cast narrows the general binding result to this type.
    return (FragmentSettingsBinding)bind(bindingComponent, view, R.layout.fragment_settings);
  }
}
