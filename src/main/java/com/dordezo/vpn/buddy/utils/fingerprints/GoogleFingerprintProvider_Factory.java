/*
 * Supplies GoogleFingerprintProvider instances from a Context provider. provideInstance constructs
 * a new provider object, and so reruns the hardware and enrollment checks, on each call. Any
 * single-instance behavior has to come from whatever component wraps this factory.
 * newGoogleFingerprintProvider builds one directly from a Context.
 */
package com.dordezo.vpn.buddy.utils.fingerprints;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GoogleFingerprintProvider_Factory implements Factory<GoogleFingerprintProvider> {
  private final Provider<Context> contextProvider;

  public GoogleFingerprintProvider_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public GoogleFingerprintProvider get() {
    return provideInstance(contextProvider);
  }

  public static GoogleFingerprintProvider provideInstance(Provider<Context> contextProvider) {
    // Construction never throws from the fingerprint checks, since the constructor catches their
    // exceptions.
    return new GoogleFingerprintProvider(contextProvider.get());
  }

  public static GoogleFingerprintProvider_Factory create(Provider<Context> contextProvider) {
    return new GoogleFingerprintProvider_Factory(contextProvider);
  }

  public static GoogleFingerprintProvider newGoogleFingerprintProvider(Context context) {
    return new GoogleFingerprintProvider(context);
  }
}
