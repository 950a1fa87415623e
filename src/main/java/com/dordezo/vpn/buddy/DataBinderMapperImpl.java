/*
 * Maps the app's nine fragment layouts to their data-binding classes. getDataBinder turns an
 * R.layout id into a small local index through INTERNAL_LAYOUT_ID_LOOKUP, checks the root view's
 * tag against the expected "layout/<name>_0" string, and builds the matching binding. getLayoutId
 * goes the other way, from tag to layout id. convertBrIdToString names the ids declared in BR, and
 * collectDependencies returns the library's base-adapter mapper so that its bindings are searched
 * too.
 */
package com.dordezo.vpn.buddy;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dordezo.vpn.buddy.databinding.FragmentInterstitialBindingImpl;
import com.dordezo.vpn.buddy.databinding.FragmentKillswitchBindingImpl;
import com.dordezo.vpn.buddy.databinding.FragmentProtocolsBindingImpl;
import com.dordezo.vpn.buddy.databinding.FragmentPurchaseBindingImpl;
import com.dordezo.vpn.buddy.databinding.FragmentServersBindingImpl;
import com.dordezo.vpn.buddy.databinding.FragmentSettingsBindingImpl;
import com.dordezo.vpn.buddy.databinding.FragmentSignInBindingImpl;
import com.dordezo.vpn.buddy.databinding.FragmentTrustedNetworksBindingImpl;
import com.dordezo.vpn.buddy.databinding.FragmentVpnBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local indices start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 can mean
   * "not one of these layouts".
   */
  private static final int LAYOUT_FRAGMENTINTERSTITIAL = 1;

  private static final int LAYOUT_FRAGMENTKILLSWITCH = 2;

  private static final int LAYOUT_FRAGMENTPROTOCOLS = 3;

  private static final int LAYOUT_FRAGMENTPURCHASE = 4;

  private static final int LAYOUT_FRAGMENTSERVERS = 5;

  private static final int LAYOUT_FRAGMENTSETTINGS = 6;

  private static final int LAYOUT_FRAGMENTSIGNIN = 7;

  private static final int LAYOUT_FRAGMENTTRUSTEDNETWORKS = 8;

  private static final int LAYOUT_FRAGMENTVPN = 9;

  /**
   * Keyed by R.layout id and valued by the local indices above; the capacity of 9 matches the nine
   * entries.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(9);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_interstitial, LAYOUT_FRAGMENTINTERSTITIAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_killswitch, LAYOUT_FRAGMENTKILLSWITCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_protocols, LAYOUT_FRAGMENTPROTOCOLS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_purchase, LAYOUT_FRAGMENTPURCHASE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_servers, LAYOUT_FRAGMENTSERVERS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_settings, LAYOUT_FRAGMENTSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_sign_in, LAYOUT_FRAGMENTSIGNIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_trusted_networks, LAYOUT_FRAGMENTTRUSTEDNETWORKS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_vpn, LAYOUT_FRAGMENTVPN);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent mComponent, View view, int layoutId) {
    // A layout id not in the table yields 0, skips the tag check and returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The root view's tag must match the layout's tag string; a null tag throws RuntimeException
      // even for a known layout.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_FRAGMENTINTERSTITIAL: {
          // The tag must equal this exact string; for example, a fragment_interstitial view tagged
          // "layout/fragment_vpn_0" throws IllegalArgumentException instead of returning a
          // binding, and every other case follows the same pattern.
          if ("layout/fragment_interstitial_0".equals(tag)) {
            return new FragmentInterstitialBindingImpl(mComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_interstitial is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTKILLSWITCH: {
          if ("layout/fragment_killswitch_0".equals(tag)) {
            return new FragmentKillswitchBindingImpl(mComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_killswitch is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPROTOCOLS: {
          if ("layout/fragment_protocols_0".equals(tag)) {
            return new FragmentProtocolsBindingImpl(mComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_protocols is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPURCHASE: {
          if ("layout/fragment_purchase_0".equals(tag)) {
            return new FragmentPurchaseBindingImpl(mComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_purchase is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSERVERS: {
          if ("layout/fragment_servers_0".equals(tag)) {
            return new FragmentServersBindingImpl(mComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_servers is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSETTINGS: {
          if ("layout/fragment_settings_0".equals(tag)) {
            return new FragmentSettingsBindingImpl(mComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSIGNIN: {
          if ("layout/fragment_sign_in_0".equals(tag)) {
            return new FragmentSignInBindingImpl(mComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_sign_in is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTRUSTEDNETWORKS: {
          if ("layout/fragment_trusted_networks_0".equals(tag)) {
            return new FragmentTrustedNetworksBindingImpl(mComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_trusted_networks is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTVPN: {
          if ("layout/fragment_vpn_0".equals(tag)) {
            return new FragmentVpnBindingImpl(mComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_vpn is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids missing from the table, since every case either returns or
    // throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent mComponent, View[] views,
      int layoutId) {
    // Null or empty view arrays return null before any lookup or tag read.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag maps to 0, the same result as an unknown tag.
    if (tag == null) {
      return 0;
    }
    // Reverses the tag checks in getDataBinder; for example, "layout/fragment_vpn_0" gives
    // R.layout.fragment_vpn, and an unknown tag gives 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for any id other than 0 and 1, because SparseArray.get has no fallback here.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The list holds only the data-binding library's base-adapter mapper.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Nested holder class: its table is filled on the first call to convertBrIdToString, not when
   * the outer class loads.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      // Ids and names mirror the constants in BR.
      sKeys.put(0, "_all");
      sKeys.put(1, "model");
    }
  }

  /**
   * Same holder pattern: this table is filled on the first getLayoutId call with a non-null tag.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(9);

    static {
      // Keys are the same tag strings that getDataBinder checks, so the two tables list the same
      // nine layouts.
      sKeys.put("layout/fragment_interstitial_0", R.layout.fragment_interstitial);
      sKeys.put("layout/fragment_killswitch_0", R.layout.fragment_killswitch);
      sKeys.put("layout/fragment_protocols_0", R.layout.fragment_protocols);
      sKeys.put("layout/fragment_purchase_0", R.layout.fragment_purchase);
      sKeys.put("layout/fragment_servers_0", R.layout.fragment_servers);
      sKeys.put("layout/fragment_settings_0", R.layout.fragment_settings);
      sKeys.put("layout/fragment_sign_in_0", R.layout.fragment_sign_in);
      sKeys.put("layout/fragment_trusted_networks_0", R.layout.fragment_trusted_networks);
      sKeys.put("layout/fragment_vpn_0", R.layout.fragment_vpn);
    }
  }
}
