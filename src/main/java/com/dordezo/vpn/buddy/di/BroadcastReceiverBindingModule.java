/*
 * Dagger module asking dagger-android to build an injector subcomponent for
 * ServiceNotificationClickBroadcastReceiver, so that receiver can receive field injection.
 */
package com.dordezo.vpn.buddy.di;

import com.dordezo.vpn.buddy.utils.ServiceNotificationClickBroadcastReceiver;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

@Module
public abstract class BroadcastReceiverBindingModule {
    @ContributesAndroidInjector
    abstract ServiceNotificationClickBroadcastReceiver provideServiceNotificationClickBroadcastReceiver();
}
