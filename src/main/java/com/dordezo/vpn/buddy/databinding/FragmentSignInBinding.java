/*
 * Gives the sign-in screen a typed binding: one final field per view the code uses, a nullable
 * SignInViewModel slot, and static factories that either inflate the fragment_sign_in layout or
 * wrap views already inflated from it. Every factory goes through DataBindingUtil and returns this
 * abstract type. The subclass FragmentSignInBindingImpl fills the fields from its bindings array
 * and implements setModel. Callers get an instance from inflate or bind, then call setModel so the
 * layout's expressions have a model to read.
 */
package com.dordezo.vpn.buddy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dordezo.vpn.buddy.R;
import com.dordezo.vpn.buddy.auth.SignInViewModel;

/**
 * Abstract, so only a subclass that carries the layout's wiring can be created; ViewDataBinding
 * supplies the rebind machinery that subclass uses.
 */
public abstract class FragmentSignInBinding extends ViewDataBinding {
  /**
   * Each view field is final and marked non-null, set once in the constructor from the array slot
   * the subclass picks, so it can be read right after inflate or bind.
   */
  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout ivLogo;

  @NonNull
  public final ImageView signInBackBtn;

  @NonNull
  public final RelativeLayout signInBackLayout;

  @NonNull
  public final TextView signInBackLayoutTvTitle;

  @NonNull
  public final TextView signInBottomTv;

  @NonNull
  public final MaterialButton signInBtnForgotPassword;

  @NonNull
  public final MaterialButton signInBtnNext;

  @NonNull
  public final TextInputEditText signInEmailEt;

  @NonNull
  public final TextInputLayout signInEmailEtLayout;

  @NonNull
  public final ImageView signInImgMain;

  @NonNull
  public final LinearLayout signInMainLayout;

  @NonNull
  public final AppCompatImageView signInMainLayoutTopImg;

  @NonNull
  public final View signInMainLayoutTopView;

  @NonNull
  public final ConstraintLayout signInMainTopLayout;

  @NonNull
  public final TextInputEditText signInPassConfEt;

  @NonNull
  public final TextInputLayout signInPassConfEtLayout;

  @NonNull
  public final TextInputEditText signInPassEt;

  @NonNull
  public final TextInputLayout signInPassEtLayout;

  @NonNull
  public final NestedScrollView signInScrollView;

  @NonNull
  public final AppCompatImageView signInSplashImg;

  @NonNull
  public final AppCompatImageView signInSplashImg2;

  @NonNull
  public final CheckBox signInTermsCheckBox;

  @NonNull
  public final LinearLayout signInTermsLayout;

  @NonNull
  public final TextView signInTermsTv;

  @NonNull
  public final ImageView signInTvAppName;

  /**
   * Last value handed to setModel, null until then; the click and text callbacks in the subclass
   * read it when an event fires, not when they are attached.
   */
  @Bindable
  protected SignInViewModel mModel;

  /**
   * _localFieldCount is how many observable values the subclass can track by slot;
   * FragmentSignInBindingImpl passes 4, one each for email, password, confirmation and the terms
   * flag. The other arguments are stored as given into the matching fields.
   */
  protected FragmentSignInBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      ImageView ivBack, LinearLayout ivLogo, ImageView signInBackBtn, RelativeLayout signInBackLayout,
      TextView signInBackLayoutTvTitle, TextView signInBottomTv, MaterialButton signInBtnForgotPassword,
      MaterialButton signInBtnNext, TextInputEditText signInEmailEt, TextInputLayout signInEmailEtLayout,
      ImageView signInImgMain, LinearLayout signInMainLayout, AppCompatImageView signInMainLayoutTopImg,
      View signInMainLayoutTopView, ConstraintLayout signInMainTopLayout, TextInputEditText signInPassConfEt,
      TextInputLayout signInPassConfEtLayout, TextInputEditText signInPassEt, TextInputLayout signInPassEtLayout,
      NestedScrollView signInScrollView, AppCompatImageView signInSplashImg, AppCompatImageView signInSplashImg2,
      CheckBox signInTermsCheckBox, LinearLayout signInTermsLayout, TextView signInTermsTv,
      ImageView signInTvAppName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBack = ivBack;
    this.ivLogo = ivLogo;
    this.signInBackBtn = signInBackBtn;
    this.signInBackLayout = signInBackLayout;
    this.signInBackLayoutTvTitle = signInBackLayoutTvTitle;
    this.signInBottomTv = signInBottomTv;
    this.signInBtnForgotPassword = signInBtnForgotPassword;
    this.signInBtnNext = signInBtnNext;
    this.signInEmailEt = signInEmailEt;
    this.signInEmailEtLayout = signInEmailEtLayout;
    this.signInImgMain = signInImgMain;
    this.signInMainLayout = signInMainLayout;
    this.signInMainLayoutTopImg = signInMainLayoutTopImg;
    this.signInMainLayoutTopView = signInMainLayoutTopView;
    this.signInMainTopLayout = signInMainTopLayout;
    this.signInPassConfEt = signInPassConfEt;
    this.signInPassConfEtLayout = signInPassConfEtLayout;
    this.signInPassEt = signInPassEt;
    this.signInPassEtLayout = signInPassEtLayout;
    this.signInScrollView = signInScrollView;
    this.signInSplashImg = signInSplashImg;
    this.signInSplashImg2 = signInSplashImg2;
    this.signInTermsCheckBox = signInTermsCheckBox;
    this.signInTermsLayout = signInTermsLayout;
    this.signInTermsTv = signInTermsTv;
    this.signInTvAppName = signInTvAppName;
  }

  /**
   * The subclass stores the model, marks it dirty and requests a rebind; passing null empties the
   * three text fields and unchecks the terms box on the next pass.
   */
  public abstract void setModel(@Nullable SignInViewModel model);

  /**
   * Returns the stored model as is; null before any setModel call.
   */
  @Nullable
  public SignInViewModel getModel() {
    return mModel;
  }

  /**
   * Uses the default binding component. With attachToRoot true and a non-null root the new views
   * are added to root; otherwise root only supplies layout parameters.
   */
  @NonNull
  public static FragmentSignInBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Same as the overload above but with an explicit component, which may be null; the layout id is
   * always fragment_sign_in.
   */
  @NonNull
  public static FragmentSignInBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable DataBindingComponent component) {
    return DataBindingUtil.<FragmentSignInBinding>inflate(inflater, R.layout.fragment_sign_in, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and no attachment, for callers that add the root view themselves.
   */
  @NonNull
  public static FragmentSignInBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentSignInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    return DataBindingUtil.<FragmentSignInBinding>inflate(inflater, R.layout.fragment_sign_in, null, false, component);
  }

  /**
   * Wraps views already inflated from fragment_sign_in instead of creating new ones, using the
   * default component.
   */
  public static FragmentSignInBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Delegates to ViewDataBinding.bind with the fixed layout id and casts the result to this type.
   */
  public static FragmentSignInBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    return (FragmentSignInBinding)bind(component, view, R.layout.fragment_sign_in);
  }
}
