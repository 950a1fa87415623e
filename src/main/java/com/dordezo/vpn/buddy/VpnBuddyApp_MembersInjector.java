/*
 * Holds one provider per injected member of VpnBuddyApp and, each time injectMembers runs, takes
 * one value from every provider and stores it into the given instance. The constructor and create
 * only keep the providers, so no provider is queried before injection. Inherited fields are set
 * through the static setters of two DaggerApplication member injectors, the plain one and its
 * support variant. The app's own EventManager is set through injectEventManager, which other code
 * can also call directly.
 */
package com.dordezo.vpn.buddy;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;

import androidx.fragment.app.Fragment;

import com.dordezo.vpn.buddy.utils.EventManager;

import dagger.MembersInjector;
import dagger.android.DaggerApplication_MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

/**
 * Fills a VpnBuddyApp's fields: the six dispatching injectors of the DaggerApplication levels,
 * then the EventManager declared by VpnBuddyApp itself.
 */
public final class VpnBuddyApp_MembersInjector implements MembersInjector<VpnBuddyApp> {
  /**
   * Queried only inside injectMembers, once per call.
   */
  private final Provider<DispatchingAndroidInjector<Activity>> activityInjectorProvider;

  private final Provider<DispatchingAndroidInjector<BroadcastReceiver>> broadcastReceiverInjectorProvider;

  /**
   * The platform android.app.Fragment, not the androidx Fragment whose provider comes after the
   * ContentProvider one.
   */
  private final Provider<DispatchingAndroidInjector<android.app.Fragment>> fragmentInjectorProvider;

  private final Provider<DispatchingAndroidInjector<Service>> serviceInjectorProvider;

  private final Provider<DispatchingAndroidInjector<ContentProvider>> contentProviderInjectorProvider;

  /**
   * The androidx Fragment injector; only the support DaggerApplication injector takes it.
   */
  private final Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider;

  private final Provider<EventManager> eventManagerProvider;

  /**
   * Only stores the providers; no get() happens until injectMembers.
   */
  public VpnBuddyApp_MembersInjector(
      Provider<DispatchingAndroidInjector<Activity>> activityInjectorProvider,
      Provider<DispatchingAndroidInjector<BroadcastReceiver>> broadcastReceiverInjectorProvider,
      Provider<DispatchingAndroidInjector<android.app.Fragment>> fragmentInjectorProvider,
      Provider<DispatchingAndroidInjector<Service>> serviceInjectorProvider,
      Provider<DispatchingAndroidInjector<ContentProvider>> contentProviderInjectorProvider,
      Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider,
      Provider<EventManager> eventManagerProvider) {
    this.activityInjectorProvider = activityInjectorProvider;
    this.broadcastReceiverInjectorProvider = broadcastReceiverInjectorProvider;
    this.fragmentInjectorProvider = fragmentInjectorProvider;
    this.serviceInjectorProvider = serviceInjectorProvider;
    this.contentProviderInjectorProvider = contentProviderInjectorProvider;
    this.supportFragmentInjectorProvider = supportFragmentInjectorProvider;
    this.eventManagerProvider = eventManagerProvider;
  }

  /**
   * A static factory with the same argument order as the constructor; callers get the
   * MembersInjector interface type.
   */
  public static MembersInjector<VpnBuddyApp> create(
      Provider<DispatchingAndroidInjector<Activity>> activityInjectorProvider,
      Provider<DispatchingAndroidInjector<BroadcastReceiver>> broadcastReceiverInjectorProvider,
      Provider<DispatchingAndroidInjector<android.app.Fragment>> fragmentInjectorProvider,
      Provider<DispatchingAndroidInjector<Service>> serviceInjectorProvider,
      Provider<DispatchingAndroidInjector<ContentProvider>> contentProviderInjectorProvider,
      Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider,
      Provider<EventManager> eventManagerProvider) {
    return new VpnBuddyApp_MembersInjector(
        activityInjectorProvider,
        broadcastReceiverInjectorProvider,
        fragmentInjectorProvider,
        serviceInjectorProvider,
        contentProviderInjectorProvider,
        supportFragmentInjectorProvider,
        eventManagerProvider);
  }

  /**
   * Each call reads every provider again, so a second call replaces the injected values with
   * whatever the providers return at that time.
   */
  @Override
  public void injectMembers(VpnBuddyApp instance) {
    // Supertype fields first, in the same order as DaggerAppComponent.injectVpnBuddyApp.
    DaggerApplication_MembersInjector.injectActivityInjector(instance, activityInjectorProvider.get());
    DaggerApplication_MembersInjector.injectBroadcastReceiverInjector(
        instance, broadcastReceiverInjectorProvider.get());
    DaggerApplication_MembersInjector.injectFragmentInjector(instance, fragmentInjectorProvider.get());
    DaggerApplication_MembersInjector.injectServiceInjector(instance, serviceInjectorProvider.get());
    DaggerApplication_MembersInjector.injectContentProviderInjector(
        instance, contentProviderInjectorProvider.get());
    // Takes no provided value: it invokes the app's setInjected hook, after the five platform
    // injectors and before the support Fragment injector.
    DaggerApplication_MembersInjector.injectSetInjected(instance);
    // Fully qualified because this support-module class has the same simple name as the imported
    // DaggerApplication_MembersInjector.
    dagger.android.support.DaggerApplication_MembersInjector.injectSupportFragmentInjector(
        instance, supportFragmentInjectorProvider.get());
    // The subclass's own field is written last, after every inherited one.
    injectEventManager(instance, eventManagerProvider.get());
  }

  /**
   * Static so DaggerAppComponent can reuse the assignment. The Kotlin field is internal, which is
   * public in the class file.
   */
  public static void injectEventManager(VpnBuddyApp instance, EventManager eventManager) {
    // A plain store with no check; a later call replaces the previous EventManager.
    instance.eventManager = eventManager;
  }
}
