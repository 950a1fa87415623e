/*
 * Builds the app's object graph as a root component of app-wide cached objects plus per-activity
 * subcomponents that add fragment bindings. A caller sets the Application on the Builder and calls
 * build, which runs initialize to create the providers; the application is then passed to inject,
 * which gives it dispatching injectors keyed by concrete class. When the framework later asks one
 * of those dispatchers to inject a VpnActivity, SignInActivity or the notification-click receiver,
 * the dispatcher takes a fresh subcomponent builder from the matching provider, seeds it with the
 * instance and builds it, and that subcomponent sets the instance's members. All levels share the
 * root's single ViewModelFactory, EventManager, SharedPrefManager, API client and fingerprint
 * provider.
 */
package com.dordezo.vpn.buddy.di;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;

import com.google.common.collect.ImmutableMap;
import com.dordezo.vpn.buddy.VpnBuddyApp;
import com.dordezo.vpn.buddy.VpnBuddyApp_MembersInjector;
import com.dordezo.vpn.buddy.auth.SignInActivity;
import com.dordezo.vpn.buddy.auth.SignInActivityModule_ProvideSignInFragment$app_release;
import com.dordezo.vpn.buddy.auth.SignInActivity_MembersInjector;
import com.dordezo.vpn.buddy.auth.SignInFragment;
import com.dordezo.vpn.buddy.auth.SignInFragment_Factory;
import com.dordezo.vpn.buddy.base.BaseFragment_MembersInjector;
import com.dordezo.vpn.buddy.base.ViewModelFactory;
import com.dordezo.vpn.buddy.interstitial.InterstitialFragment;
import com.dordezo.vpn.buddy.interstitial.InterstitialFragment_Factory;
import com.dordezo.vpn.buddy.network.DordeZoApi;
import com.dordezo.vpn.buddy.purchase.PurchaseFragment;
import com.dordezo.vpn.buddy.purchase.PurchaseFragment_Factory;
import com.dordezo.vpn.buddy.servers.ServersFragment;
import com.dordezo.vpn.buddy.servers.ServersFragment_Factory;
import com.dordezo.vpn.buddy.settings.SettingsFragment;
import com.dordezo.vpn.buddy.settings.SettingsFragment_Factory;
import com.dordezo.vpn.buddy.settings.killswitch.KillSwitchFragment;
import com.dordezo.vpn.buddy.settings.killswitch.KillSwitchFragment_Factory;
import com.dordezo.vpn.buddy.settings.protocol.ProtocolsFragment;
import com.dordezo.vpn.buddy.settings.protocol.ProtocolsFragment_Factory;
import com.dordezo.vpn.buddy.settings.trustednet.TrustedNetworksFragment;
import com.dordezo.vpn.buddy.settings.trustednet.TrustedNetworksFragment_Factory;
import com.dordezo.vpn.buddy.utils.EventManager;
import com.dordezo.vpn.buddy.utils.ServiceNotificationClickBroadcastReceiver;
import com.dordezo.vpn.buddy.utils.SharedPrefManager;
import com.dordezo.vpn.buddy.utils.fingerprints.GoogleFingerprintProvider;
import com.dordezo.vpn.buddy.vpn.VpnActivity;
import com.dordezo.vpn.buddy.vpn.VpnActivityModule_ProvideInterstitialFragment$app_release;
import com.dordezo.vpn.buddy.vpn.VpnActivityModule_ProvideKillSwitchFragment$app_release;
import com.dordezo.vpn.buddy.vpn.VpnActivityModule_ProvideProtocolsFragment$app_release;
import com.dordezo.vpn.buddy.vpn.VpnActivityModule_ProvideServersFragment$app_release;
import com.dordezo.vpn.buddy.vpn.VpnActivityModule_ProvideSettingsFragment$app_release;
import com.dordezo.vpn.buddy.vpn.VpnActivityModule_ProvideSubscriptionsFragment$app_release;
import com.dordezo.vpn.buddy.vpn.VpnActivityModule_ProvideTrustedNetworks$app_release;
import com.dordezo.vpn.buddy.vpn.VpnActivityModule_ProvideVpnFragment$app_release;
import com.dordezo.vpn.buddy.vpn.VpnActivity_MembersInjector;
import com.dordezo.vpn.buddy.vpn.VpnFragment;
import com.dordezo.vpn.buddy.vpn.VpnFragment_Factory;

import dagger.android.AndroidInjector;
import dagger.android.DaggerApplication_MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;
import dagger.android.support.DaggerApplication;
import dagger.android.support.DaggerFragment_MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapFactory;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

/**
 * Root component. Every Provider field is assigned once in initialize during construction and not
 * reassigned, so the inner subcomponents read them through DaggerAppComponent.this and get the
 * same cached objects. The unchecked and raw-type suppression covers the (Provider) casts that put
 * typed builder providers into maps whose value type is Provider of AndroidInjector.Factory.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerAppComponent implements AppComponent {
  // Wraps the Application given to the Builder; every get returns that same instance, and it is
  // the input of the event manager, preferences, fingerprint and view-model factory providers.
  private Provider<Application> applicationProvider;

  // Cached: the first get builds the EventManager from the application and later gets return that
  // object, which is also the one set on VpnBuddyApp.
  private Provider<EventManager> provideEventManagerProvider;

  // Cached preferences manager; it is also an input of the API provider and the view-model
  // factory, so all three see one instance.
  private Provider<SharedPrefManager> provideSharedPrefManagerProvider;

  // Cached API client, built from the preferences manager rather than from the application.
  private Provider<DordeZoApi> provideDordeZoApiProvider;

  // Cached fingerprint provider built from the application.
  private Provider<GoogleFingerprintProvider> provideFingerprintManagerProvider;

  // Cached ViewModelFactory built from the application and the four providers above; every
  // activity and fragment injection in this file pulls this one instance.
  private Provider<ViewModelFactory> provideViewModelFactoryProvider;

  // Returns a new VpnActivity subcomponent builder on every get, so each activity instance gets
  // its own subcomponent; it is the VpnActivity entry of every class-keyed map in this file.
  private Provider<ActivityBindingModule_BindVpnActivityModule$app_release.VpnActivitySubcomponent.Builder> vpnActivitySubcomponentBuilderProvider;

  // Same pattern for SignInActivity: a fresh builder per get, registered under
  // SignInActivity.class in each map.
  private Provider<ActivityBindingModule_BindSignInActivityModule$app_release.SignInActivitySubcomponent.Builder> signInActivitySubcomponentBuilderProvider;

  // Fresh builder per get for the notification-click receiver; its subcomponent sets nothing, but
  // the entry means a lookup for that receiver class finds a factory.
  private Provider<BroadcastReceiverBindingModule_ProvideServiceNotificationClickBroadcastReceiver.ServiceNotificationClickBroadcastReceiverSubcomponent.Builder> serviceNotificationClickBroadcastReceiverSubcomponentBuilderProvider;

  // Reached only through Builder.build, which has already checked that an application was set;
  // initialize must run here because every inject method reads the fields it assigns.
  private DaggerAppComponent(Builder builder) {
    initialize(builder);
  }

  // Entry point: call application(...) and then build(); build throws if application was never
  // called.
  public static AppComponent.Builder builder() {
    return new Builder();
  }

  // Three-entry map from concrete class to builder provider. A new ImmutableMap is built on each
  // call, but its values are the same provider fields, so every call gives equal content. A
  // subclass of a listed class, or any class not listed, has no entry here.
  private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> getMapOfClassOfAndProviderOfFactoryOf() {
    return ImmutableMap.<Class<?>, Provider<AndroidInjector.Factory<?>>>of(VpnActivity.class, (Provider) vpnActivitySubcomponentBuilderProvider, SignInActivity.class, (Provider) signInActivitySubcomponentBuilderProvider, ServiceNotificationClickBroadcastReceiver.class, (Provider) serviceNotificationClickBroadcastReceiverSubcomponentBuilderProvider);
  }

  // Each of the six getters here returns a new dispatcher over the same three-entry class map and
  // an empty second map; the type parameter only fixes what kind of instance the dispatcher
  // accepts. The Activity dispatcher can therefore resolve VpnActivity and SignInActivity.
  private DispatchingAndroidInjector<Activity> getDispatchingAndroidInjectorOfActivity() {
    return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(getMapOfClassOfAndProviderOfFactoryOf(), ImmutableMap.of());
  }

  // Receiver dispatcher for the application; ServiceNotificationClickBroadcastReceiver is the key
  // it is meant to resolve.
  private DispatchingAndroidInjector<BroadcastReceiver> getDispatchingAndroidInjectorOfBroadcastReceiver() {
    return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(getMapOfClassOfAndProviderOfFactoryOf(), ImmutableMap.of());
  }

  // Framework-fragment dispatcher at app level; it carries the same three keys, so fragment
  // entries exist only in the activity subcomponents.
  private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
    return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(getMapOfClassOfAndProviderOfFactoryOf(), ImmutableMap.of());
  }

  // Service dispatcher over the same three keys, none of which is a service class here.
  private DispatchingAndroidInjector<Service> getDispatchingAndroidInjectorOfService() {
    return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(getMapOfClassOfAndProviderOfFactoryOf(), ImmutableMap.of());
  }

  // ContentProvider dispatcher over the same three keys, none of which is a provider class here.
  private DispatchingAndroidInjector<ContentProvider> getDispatchingAndroidInjectorOfContentProvider() {
    return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(getMapOfClassOfAndProviderOfFactoryOf(), ImmutableMap.of());
  }

  // androidx fragment dispatcher for the application's support-fragment slot; the suffix 2 only
  // separates it from the android.app.Fragment getter above.
  private DispatchingAndroidInjector<androidx.fragment.app.Fragment> getDispatchingAndroidInjectorOfFragment2() {
    return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(getMapOfClassOfAndProviderOfFactoryOf(), ImmutableMap.of());
  }

  // Assigns all root providers. Each create call stores the provider objects passed to it, so
  // order matters: applicationProvider before the module factories that take it, SharedPrefManager
  // before DordeZoApi, and all four before the ViewModelFactory. Moving a line above the field it
  // reads would store null and fail on the first get. No object is constructed by these lines;
  // instances appear on first get.
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // Not cached: each get allocates a new builder, which the dispatcher seeds with exactly one
    // activity.
    this.vpnActivitySubcomponentBuilderProvider = new Provider<ActivityBindingModule_BindVpnActivityModule$app_release.VpnActivitySubcomponent.Builder>() {
      @Override
      public ActivityBindingModule_BindVpnActivityModule$app_release.VpnActivitySubcomponent.Builder get() {
        return new VpnActivitySubcomponentBuilder();
      }
    };
    // Same uncached pattern for SignInActivity builders.
    this.signInActivitySubcomponentBuilderProvider = new Provider<ActivityBindingModule_BindSignInActivityModule$app_release.SignInActivitySubcomponent.Builder>() {
      @Override
      public ActivityBindingModule_BindSignInActivityModule$app_release.SignInActivitySubcomponent.Builder get() {
        return new SignInActivitySubcomponentBuilder();
      }
    };
    // Same uncached pattern for the receiver builders.
    this.serviceNotificationClickBroadcastReceiverSubcomponentBuilderProvider = new Provider<BroadcastReceiverBindingModule_ProvideServiceNotificationClickBroadcastReceiver.ServiceNotificationClickBroadcastReceiverSubcomponent.Builder>() {
      @Override
      public BroadcastReceiverBindingModule_ProvideServiceNotificationClickBroadcastReceiver.ServiceNotificationClickBroadcastReceiverSubcomponent.Builder get() {
        return new ServiceNotificationClickBroadcastReceiverSubcomponentBuilder();
      }
    };
    // InstanceFactory.create wraps the builder's application; build has already rejected a missing
    // one.
    this.applicationProvider = InstanceFactory.create(builder.application);
    // DoubleCheck.provider memoizes: the first get calls the module factory and stores the result,
    // later gets return it, giving one EventManager per component.
    this.provideEventManagerProvider = DoubleCheck.provider(ApplicationModule_ProvideEventManagerFactory.create((Provider) applicationProvider));
    this.provideSharedPrefManagerProvider = DoubleCheck.provider(ApplicationModule_ProvideSharedPrefManagerFactory.create((Provider) applicationProvider));
    this.provideDordeZoApiProvider = DoubleCheck.provider(ApplicationModule_ProvideDordeZoApiFactory.create(provideSharedPrefManagerProvider));
    // Fingerprint provider, cached the same way and built from the application.
    this.provideFingerprintManagerProvider = DoubleCheck.provider(ApplicationModule_ProvideFingerprintManagerFactory.create((Provider) applicationProvider));
    // Last, because it reads the four providers assigned above; its first get, for example during
    // the first VpnActivity injection, creates the one ViewModelFactory every screen shares.
    this.provideViewModelFactoryProvider = DoubleCheck.provider(ApplicationModule_ProvideViewModelFactoryFactory.create((Provider) applicationProvider, provideDordeZoApiProvider, provideSharedPrefManagerProvider, provideEventManagerProvider, provideFingerprintManagerProvider));
  }

  // Overload for the app's own type; sets all dispatchers and the event manager.
  @Override
  public void inject(VpnBuddyApp vpnBuddyApp) {
    injectVpnBuddyApp(vpnBuddyApp);
  }

  // Broader overload for a plain DaggerApplication; it sets the same dispatchers but not the event
  // manager, which belongs to VpnBuddyApp's members.
  @Override
  public void inject(DaggerApplication app) {
    injectDaggerApplication(app);
  }

  // Order: five framework dispatchers, then injectSetInjected, then the androidx fragment
  // dispatcher, then the event manager. If this is the first get on the event manager provider,
  // the EventManager is created here and kept for the life of the component.
  private VpnBuddyApp injectVpnBuddyApp(VpnBuddyApp instance) {
    DaggerApplication_MembersInjector.injectActivityInjector(instance, getDispatchingAndroidInjectorOfActivity());
    DaggerApplication_MembersInjector.injectBroadcastReceiverInjector(instance, getDispatchingAndroidInjectorOfBroadcastReceiver());
    DaggerApplication_MembersInjector.injectFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
    DaggerApplication_MembersInjector.injectServiceInjector(instance, getDispatchingAndroidInjectorOfService());
    DaggerApplication_MembersInjector.injectContentProviderInjector(instance, getDispatchingAndroidInjectorOfContentProvider());
    // Records on the instance that injection has run; it comes after the five framework
    // dispatchers are set.
    DaggerApplication_MembersInjector.injectSetInjected(instance);
    // Fully qualified because the support package has its own DaggerApplication_MembersInjector
    // with the same simple name as the imported one; this sets the androidx fragment dispatcher.
    dagger.android.support.DaggerApplication_MembersInjector.injectSupportFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment2());
    // Cached EventManager: the same object other consumers of provideEventManagerProvider receive.
    VpnBuddyApp_MembersInjector.injectEventManager(instance, provideEventManagerProvider.get());
    return instance;
  }

  // Same steps as injectVpnBuddyApp without the event manager; returns the instance it was given.
  private DaggerApplication injectDaggerApplication(DaggerApplication instance) {
    DaggerApplication_MembersInjector.injectActivityInjector(instance, getDispatchingAndroidInjectorOfActivity());
    DaggerApplication_MembersInjector.injectBroadcastReceiverInjector(instance, getDispatchingAndroidInjectorOfBroadcastReceiver());
    DaggerApplication_MembersInjector.injectFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
    DaggerApplication_MembersInjector.injectServiceInjector(instance, getDispatchingAndroidInjectorOfService());
    DaggerApplication_MembersInjector.injectContentProviderInjector(instance, getDispatchingAndroidInjectorOfContentProvider());
    DaggerApplication_MembersInjector.injectSetInjected(instance);
    dagger.android.support.DaggerApplication_MembersInjector.injectSupportFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment2());
    return instance;
  }

  // Holds the single required input. application() throws NullPointerException on null at once,
  // and build() throws IllegalStateException naming Application if it was never set, so no
  // component exists without one. Calling application twice keeps the last value.
  private static final class Builder implements AppComponent.Builder {
    private Application application;

    @Override
    public AppComponent build() {
      Preconditions.checkBuilderRequirement(application, Application.class);
      return new DaggerAppComponent(this);
    }

    @Override
    public Builder application(Application application) {
      this.application = Preconditions.checkNotNull(application);
      return this;
    }
  }

  // Created fresh for each VpnActivity by the root provider. seedInstance must be called before
  // build: a null instance throws NullPointerException, and build without a seed throws
  // IllegalStateException naming VpnActivity.
  private final class VpnActivitySubcomponentBuilder extends ActivityBindingModule_BindVpnActivityModule$app_release.VpnActivitySubcomponent.Builder {
    private VpnActivity seedInstance;

    @Override
    public ActivityBindingModule_BindVpnActivityModule$app_release.VpnActivitySubcomponent build() {
      Preconditions.checkBuilderRequirement(seedInstance, VpnActivity.class);
      return new VpnActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(VpnActivity instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }
  }

  // Per-activity subcomponent. It adds eight fragment entries to the root's three and one fragment
  // factory per screen, all sharing the root's ViewModelFactory provider. Fragments injected under
  // this activity resolve through its eleven-entry map, so a fragment class not listed there has
  // no factory.
  private final class VpnActivitySubcomponentImpl implements ActivityBindingModule_BindVpnActivityModule$app_release.VpnActivitySubcomponent {
    /**
     * Provider of the same eleven entries that getMapOfClassOfAndProviderOfFactoryOf builds; it
     * feeds dispatchingAndroidInjectorProvider, which the fragment factories take.
     */
    private Provider<Map<Class<?>, Provider<AndroidInjector.Factory<?>>>> mapOfClassOfAndProviderOfFactoryOfProvider;

    /**
     * Each of the eight builder-provider fields below returns a new fragment subcomponent builder
     * per get and is the value of its fragment's map entry.
     */
    private Provider<VpnActivityModule_ProvideVpnFragment$app_release.VpnFragmentSubcomponent.Builder> vpnFragmentSubcomponentBuilderProvider;

    private Provider<VpnActivityModule_ProvideServersFragment$app_release.ServersFragmentSubcomponent.Builder> serversFragmentSubcomponentBuilderProvider;

    private Provider<VpnActivityModule_ProvideSettingsFragment$app_release.SettingsFragmentSubcomponent.Builder> settingsFragmentSubcomponentBuilderProvider;

    private Provider<VpnActivityModule_ProvideSubscriptionsFragment$app_release.PurchaseFragmentSubcomponent.Builder> purchaseFragmentSubcomponentBuilderProvider;

    private Provider<VpnActivityModule_ProvideInterstitialFragment$app_release.InterstitialFragmentSubcomponent.Builder> interstitialFragmentSubcomponentBuilderProvider;

    private Provider<VpnActivityModule_ProvideProtocolsFragment$app_release.ProtocolsFragmentSubcomponent.Builder> protocolsFragmentSubcomponentBuilderProvider;

    private Provider<VpnActivityModule_ProvideKillSwitchFragment$app_release.KillSwitchFragmentSubcomponent.Builder> killSwitchFragmentSubcomponentBuilderProvider;

    private Provider<VpnActivityModule_ProvideTrustedNetworks$app_release.TrustedNetworksFragmentSubcomponent.Builder> trustedNetworksFragmentSubcomponentBuilderProvider;

    /**
     * Dispatcher factory over the eleven-entry map provider; passed to each fragment factory
     * below.
     */
    private DispatchingAndroidInjector_Factory dispatchingAndroidInjectorProvider;

    /**
     * Not wrapped in DoubleCheck, so it adds no caching; one VpnFragment per Lazy comes from the
     * DoubleCheck.lazy in injectVpnActivity.
     */
    private VpnFragment_Factory vpnFragmentProvider;

    /**
     * Same shape as vpnFragmentProvider for the servers screen, and likewise for the six factory
     * fields that follow.
     */
    private ServersFragment_Factory serversFragmentProvider;

    private SettingsFragment_Factory settingsFragmentProvider;

    private PurchaseFragment_Factory purchaseFragmentProvider;

    private InterstitialFragment_Factory interstitialFragmentProvider;

    private ProtocolsFragment_Factory protocolsFragmentProvider;

    private KillSwitchFragment_Factory killSwitchFragmentProvider;

    private TrustedNetworksFragment_Factory trustedNetworksFragmentProvider;

    /**
     * Assigns every field before inject can be called on this subcomponent.
     */
    private VpnActivitySubcomponentImpl(VpnActivitySubcomponentBuilder builder) {
      initialize(builder);
    }

    /**
     * Eleven entries: the three root ones read from the enclosing component, then this
     * subcomponent's eight fragment builders. The expected size 11 matches that count.
     * ImmutableMap's builder throws IllegalArgumentException on a duplicate key, so listing a
     * class twice fails when an injection builds this map.
     */
    private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> getMapOfClassOfAndProviderOfFactoryOf() {
      return ImmutableMap.<Class<?>, Provider<AndroidInjector.Factory<?>>>builderWithExpectedSize(11).put(VpnActivity.class, (Provider)DaggerAppComponent.this.vpnActivitySubcomponentBuilderProvider).put(SignInActivity.class, (Provider)DaggerAppComponent.this.signInActivitySubcomponentBuilderProvider).put(ServiceNotificationClickBroadcastReceiver.class, (Provider)DaggerAppComponent.this.serviceNotificationClickBroadcastReceiverSubcomponentBuilderProvider).put(VpnFragment.class, (Provider)vpnFragmentSubcomponentBuilderProvider).put(ServersFragment.class, (Provider)serversFragmentSubcomponentBuilderProvider).put(SettingsFragment.class, (Provider)settingsFragmentSubcomponentBuilderProvider).put(PurchaseFragment.class, (Provider)purchaseFragmentSubcomponentBuilderProvider).put(InterstitialFragment.class, (Provider)interstitialFragmentSubcomponentBuilderProvider).put(ProtocolsFragment.class, (Provider)protocolsFragmentSubcomponentBuilderProvider).put(KillSwitchFragment.class, (Provider)killSwitchFragmentSubcomponentBuilderProvider).put(TrustedNetworksFragment.class, (Provider)trustedNetworksFragmentSubcomponentBuilderProvider).build();
    }

    /**
     * Naming here is the reverse of the root's: the unsuffixed getter returns the androidx
     * Fragment dispatcher and Fragment2 the android.app.Fragment one. Both use the eleven-entry
     * map and a new dispatcher per call.
     */
    private DispatchingAndroidInjector<androidx.fragment.app.Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(getMapOfClassOfAndProviderOfFactoryOf(), ImmutableMap.of());
    }

    /**
     * Framework-fragment dispatcher set on the activity; its keys are the same eleven as the
     * androidx one.
     */
    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment2() {
      return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(getMapOfClassOfAndProviderOfFactoryOf(), ImmutableMap.of());
    }

    /**
     * Order: the eight builder providers before the map provider that reads them, the map provider
     * before the dispatcher factory, and the dispatcher factory before the fragment factories that
     * store it. Reordering would store null and fail on first use.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final VpnActivitySubcomponentBuilder builder) {
      // A new builder per get, so each VpnFragment handed to the dispatcher is injected by its own
      // short-lived subcomponent.
      this.vpnFragmentSubcomponentBuilderProvider = new Provider<VpnActivityModule_ProvideVpnFragment$app_release.VpnFragmentSubcomponent.Builder>() {
        @Override
        public VpnActivityModule_ProvideVpnFragment$app_release.VpnFragmentSubcomponent.Builder get() {
          return new VpnFragmentSubcomponentBuilder();
        }
      };
      // Same uncached pattern for ServersFragment.
      this.serversFragmentSubcomponentBuilderProvider = new Provider<VpnActivityModule_ProvideServersFragment$app_release.ServersFragmentSubcomponent.Builder>() {
        @Override
        public VpnActivityModule_ProvideServersFragment$app_release.ServersFragmentSubcomponent.Builder get() {
          return new ServersFragmentSubcomponentBuilder();
        }
      };
      // Same uncached pattern for SettingsFragment.
      this.settingsFragmentSubcomponentBuilderProvider = new Provider<VpnActivityModule_ProvideSettingsFragment$app_release.SettingsFragmentSubcomponent.Builder>() {
        @Override
        public VpnActivityModule_ProvideSettingsFragment$app_release.SettingsFragmentSubcomponent.Builder get() {
          return new SettingsFragmentSubcomponentBuilder();
        }
      };
      // Builds PurchaseFragment subcomponents although the module method name says subscriptions;
      // the map key is PurchaseFragment.class.
      this.purchaseFragmentSubcomponentBuilderProvider = new Provider<VpnActivityModule_ProvideSubscriptionsFragment$app_release.PurchaseFragmentSubcomponent.Builder>() {
        @Override
        public VpnActivityModule_ProvideSubscriptionsFragment$app_release.PurchaseFragmentSubcomponent.Builder get() {
          return new PurchaseFragmentSubcomponentBuilder();
        }
      };
      // Same uncached pattern for InterstitialFragment.
      this.interstitialFragmentSubcomponentBuilderProvider = new Provider<VpnActivityModule_ProvideInterstitialFragment$app_release.InterstitialFragmentSubcomponent.Builder>() {
        @Override
        public VpnActivityModule_ProvideInterstitialFragment$app_release.InterstitialFragmentSubcomponent.Builder get() {
          return new InterstitialFragmentSubcomponentBuilder();
        }
      };
      // Same uncached pattern for ProtocolsFragment.
      this.protocolsFragmentSubcomponentBuilderProvider = new Provider<VpnActivityModule_ProvideProtocolsFragment$app_release.ProtocolsFragmentSubcomponent.Builder>() {
        @Override
        public VpnActivityModule_ProvideProtocolsFragment$app_release.ProtocolsFragmentSubcomponent.Builder get() {
          return new ProtocolsFragmentSubcomponentBuilder();
        }
      };
      // Same uncached pattern for KillSwitchFragment.
      this.killSwitchFragmentSubcomponentBuilderProvider = new Provider<VpnActivityModule_ProvideKillSwitchFragment$app_release.KillSwitchFragmentSubcomponent.Builder>() {
        @Override
        public VpnActivityModule_ProvideKillSwitchFragment$app_release.KillSwitchFragmentSubcomponent.Builder get() {
          return new KillSwitchFragmentSubcomponentBuilder();
        }
      };
      // Same uncached pattern for TrustedNetworksFragment.
      this.trustedNetworksFragmentSubcomponentBuilderProvider = new Provider<VpnActivityModule_ProvideTrustedNetworks$app_release.TrustedNetworksFragmentSubcomponent.Builder>() {
        @Override
        public VpnActivityModule_ProvideTrustedNetworks$app_release.TrustedNetworksFragmentSubcomponent.Builder get() {
          return new TrustedNetworksFragmentSubcomponentBuilder();
        }
      };
      // Provider form of the same eleven entries, sized 11; unlike the getter above, it is built
      // once here and reused.
      this.mapOfClassOfAndProviderOfFactoryOfProvider = MapProviderFactory.<Class<?>, AndroidInjector.Factory<?>>builder(11).put(VpnActivity.class, (Provider) DaggerAppComponent.this.vpnActivitySubcomponentBuilderProvider).put(SignInActivity.class, (Provider) DaggerAppComponent.this.signInActivitySubcomponentBuilderProvider).put(ServiceNotificationClickBroadcastReceiver.class, (Provider) DaggerAppComponent.this.serviceNotificationClickBroadcastReceiverSubcomponentBuilderProvider).put(VpnFragment.class, (Provider) vpnFragmentSubcomponentBuilderProvider).put(ServersFragment.class, (Provider) serversFragmentSubcomponentBuilderProvider).put(SettingsFragment.class, (Provider) settingsFragmentSubcomponentBuilderProvider).put(PurchaseFragment.class, (Provider) purchaseFragmentSubcomponentBuilderProvider).put(InterstitialFragment.class, (Provider) interstitialFragmentSubcomponentBuilderProvider).put(ProtocolsFragment.class, (Provider) protocolsFragmentSubcomponentBuilderProvider).put(KillSwitchFragment.class, (Provider) killSwitchFragmentSubcomponentBuilderProvider).put(TrustedNetworksFragment.class, (Provider) trustedNetworksFragmentSubcomponentBuilderProvider).build();
      // The second map is empty, so lookups depend only on the class-keyed entries.
      this.dispatchingAndroidInjectorProvider = DispatchingAndroidInjector_Factory.create(mapOfClassOfAndProviderOfFactoryOfProvider, MapFactory.emptyMapProvider());
      // All eight fragment factories take the same two inputs: this subcomponent's dispatcher
      // factory and the root's cached ViewModelFactory provider.
      this.vpnFragmentProvider = VpnFragment_Factory.create(dispatchingAndroidInjectorProvider, DaggerAppComponent.this.provideViewModelFactoryProvider);
      this.serversFragmentProvider = ServersFragment_Factory.create(dispatchingAndroidInjectorProvider, DaggerAppComponent.this.provideViewModelFactoryProvider);
      this.settingsFragmentProvider = SettingsFragment_Factory.create(dispatchingAndroidInjectorProvider, DaggerAppComponent.this.provideViewModelFactoryProvider);
      this.purchaseFragmentProvider = PurchaseFragment_Factory.create(dispatchingAndroidInjectorProvider, DaggerAppComponent.this.provideViewModelFactoryProvider);
      this.interstitialFragmentProvider = InterstitialFragment_Factory.create(dispatchingAndroidInjectorProvider, DaggerAppComponent.this.provideViewModelFactoryProvider);
      this.protocolsFragmentProvider = ProtocolsFragment_Factory.create(dispatchingAndroidInjectorProvider, DaggerAppComponent.this.provideViewModelFactoryProvider);
      this.killSwitchFragmentProvider = KillSwitchFragment_Factory.create(dispatchingAndroidInjectorProvider, DaggerAppComponent.this.provideViewModelFactoryProvider);
      this.trustedNetworksFragmentProvider = TrustedNetworksFragment_Factory.create(dispatchingAndroidInjectorProvider, DaggerAppComponent.this.provideViewModelFactoryProvider);
    }

    /**
     * Called by the dispatcher after the builder is seeded and built.
     */
    @Override
    public void inject(VpnActivity activity) {
      injectVpnActivity(activity);
    }

    /**
     * Sets two fragment dispatchers, then one Lazy per screen fragment, then the ViewModelFactory.
     * A DoubleCheck.lazy calls its factory on the first get() and returns the stored fragment
     * afterwards; a new Lazy is made on every injection, so a recreated activity gets new
     * fragments, not the previous instance's ones.
     */
    private VpnActivity injectVpnActivity(VpnActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
      DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment2());
      VpnActivity_MembersInjector.injectProviderVpnFragment(instance, DoubleCheck.lazy(vpnFragmentProvider));
      VpnActivity_MembersInjector.injectProviderServersFragment(instance, DoubleCheck.lazy(serversFragmentProvider));
      VpnActivity_MembersInjector.injectProviderSettingsFragment(instance, DoubleCheck.lazy(settingsFragmentProvider));
      VpnActivity_MembersInjector.injectProviderPurchaseFragment(instance, DoubleCheck.lazy(purchaseFragmentProvider));
      VpnActivity_MembersInjector.injectProviderInterstitialFragment(instance, DoubleCheck.lazy(interstitialFragmentProvider));
      VpnActivity_MembersInjector.injectProviderProtocolsFragment(instance, DoubleCheck.lazy(protocolsFragmentProvider));
      VpnActivity_MembersInjector.injectProviderKillSwitchFragment(instance, DoubleCheck.lazy(killSwitchFragmentProvider));
      VpnActivity_MembersInjector.injectProviderTrustedNetworksFragment(instance, DoubleCheck.lazy(trustedNetworksFragmentProvider));
      // The root's single ViewModelFactory; created here if this is its first get.
      VpnActivity_MembersInjector.injectViewModelFactory(instance, DaggerAppComponent.this.provideViewModelFactoryProvider.get());
      return instance;
    }

    /**
     * Seeded with one VpnFragment; a null seed throws NullPointerException and an unseeded build
     * throws IllegalStateException.
     */
    private final class VpnFragmentSubcomponentBuilder extends VpnActivityModule_ProvideVpnFragment$app_release.VpnFragmentSubcomponent.Builder {
      private VpnFragment seedInstance;

      @Override
      public VpnActivityModule_ProvideVpnFragment$app_release.VpnFragmentSubcomponent build() {
        Preconditions.checkBuilderRequirement(seedInstance, VpnFragment.class);
        return new VpnFragmentSubcomponentImpl(this);
      }

      @Override
      public void seedInstance(VpnFragment instance) {
        this.seedInstance = Preconditions.checkNotNull(instance);
      }
    }

    /**
     * Holds no state; its inject reads the enclosing activity subcomponent and the root component.
     */
    private final class VpnFragmentSubcomponentImpl implements VpnActivityModule_ProvideVpnFragment$app_release.VpnFragmentSubcomponent {
      private VpnFragmentSubcomponentImpl(VpnFragmentSubcomponentBuilder builder) {
      }

      @Override
      public void inject(VpnFragment fragment) {
        injectVpnFragment(fragment);
      }

      /**
       * The child-fragment dispatcher comes from the enclosing activity's androidx getter, so
       * fragments nested in VpnFragment resolve against the same eleven entries as the activity's
       * own fragments. The view-model factory is the root singleton the activity also received.
       */
      private VpnFragment injectVpnFragment(VpnFragment instance) {
        DaggerFragment_MembersInjector.injectChildFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
        BaseFragment_MembersInjector.injectViewModelFactory(instance, DaggerAppComponent.this.provideViewModelFactoryProvider.get());
        return instance;
      }
    }

    /**
     * Same seeding rules as the other fragment builders, for SettingsFragment.
     */
    private final class SettingsFragmentSubcomponentBuilder extends VpnActivityModule_ProvideSettingsFragment$app_release.SettingsFragmentSubcomponent.Builder {
      private SettingsFragment seedInstance;

      @Override
      public VpnActivityModule_ProvideSettingsFragment$app_release.SettingsFragmentSubcomponent build() {
        Preconditions.checkBuilderRequirement(seedInstance, SettingsFragment.class);
        return new SettingsFragmentSubcomponentImpl(this);
      }

      @Override
      public void seedInstance(SettingsFragment instance) {
        this.seedInstance = Preconditions.checkNotNull(instance);
      }
    }

    /**
     * Stateless; members come from the enclosing activity subcomponent and the root.
     */
    private final class SettingsFragmentSubcomponentImpl implements VpnActivityModule_ProvideSettingsFragment$app_release.SettingsFragmentSubcomponent {
      private SettingsFragmentSubcomponentImpl(SettingsFragmentSubcomponentBuilder builder) {
      }

      @Override
      public void inject(SettingsFragment fragment) {
        injectSettingsFragment(fragment);
      }

      /**
       * Same two members as VpnFragment: an eleven-entry child dispatcher and the shared
       * ViewModelFactory.
       */
      private SettingsFragment injectSettingsFragment(SettingsFragment instance) {
        DaggerFragment_MembersInjector.injectChildFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
        BaseFragment_MembersInjector.injectViewModelFactory(instance, DaggerAppComponent.this.provideViewModelFactoryProvider.get());
        return instance;
      }
    }

    /**
     * Seeding builder for ServersFragment; null and unseeded builds fail as for the other
     * builders.
     */
    private final class ServersFragmentSubcomponentBuilder extends VpnActivityModule_ProvideServersFragment$app_release.ServersFragmentSubcomponent.Builder {
      private ServersFragment seedInstance;

      @Override
      public VpnActivityModule_ProvideServersFragment$app_release.ServersFragmentSubcomponent build() {
        Preconditions.checkBuilderRequirement(seedInstance, ServersFragment.class);
        return new ServersFragmentSubcomponentImpl(this);
      }

      @Override
      public void seedInstance(ServersFragment instance) {
        this.seedInstance = Preconditions.checkNotNull(instance);
      }
    }

    /**
     * Stateless subcomponent for one ServersFragment.
     */
    private final class ServersFragmentSubcomponentImpl implements VpnActivityModule_ProvideServersFragment$app_release.ServersFragmentSubcomponent {
      private ServersFragmentSubcomponentImpl(ServersFragmentSubcomponentBuilder builder) {
      }

      @Override
      public void inject(ServersFragment fragment) {
        injectServersFragment(fragment);
      }

      /**
       * Child dispatcher and shared ViewModelFactory, as for the other screens.
       */
      private ServersFragment injectServersFragment(ServersFragment instance) {
        DaggerFragment_MembersInjector.injectChildFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
        BaseFragment_MembersInjector.injectViewModelFactory(instance, DaggerAppComponent.this.provideViewModelFactoryProvider.get());
        return instance;
      }
    }

    /**
     * Seeding builder for PurchaseFragment.
     */
    private final class PurchaseFragmentSubcomponentBuilder extends VpnActivityModule_ProvideSubscriptionsFragment$app_release.PurchaseFragmentSubcomponent.Builder {
      private PurchaseFragment seedInstance;

      @Override
      public VpnActivityModule_ProvideSubscriptionsFragment$app_release.PurchaseFragmentSubcomponent build() {
        Preconditions.checkBuilderRequirement(seedInstance, PurchaseFragment.class);
        return new PurchaseFragmentSubcomponentImpl(this);
      }

      @Override
      public void seedInstance(PurchaseFragment instance) {
        this.seedInstance = Preconditions.checkNotNull(instance);
      }
    }

    /**
     * Stateless subcomponent for one PurchaseFragment.
     */
    private final class PurchaseFragmentSubcomponentImpl implements VpnActivityModule_ProvideSubscriptionsFragment$app_release.PurchaseFragmentSubcomponent {
      private PurchaseFragmentSubcomponentImpl(PurchaseFragmentSubcomponentBuilder builder) {
      }

      @Override
      public void inject(PurchaseFragment fragment) {
        injectPurchaseFragment(fragment);
      }

      /**
       * Child dispatcher and shared ViewModelFactory; a purchase screen sees the same factory
       * instance as every other screen.
       */
      private PurchaseFragment injectPurchaseFragment(PurchaseFragment instance) {
        DaggerFragment_MembersInjector.injectChildFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
        BaseFragment_MembersInjector.injectViewModelFactory(instance, DaggerAppComponent.this.provideViewModelFactoryProvider.get());
        return instance;
      }
    }

    /**
     * Seeding builder for InterstitialFragment.
     */
    private final class InterstitialFragmentSubcomponentBuilder extends VpnActivityModule_ProvideInterstitialFragment$app_release.InterstitialFragmentSubcomponent.Builder {
      private InterstitialFragment seedInstance;

      @Override
      public VpnActivityModule_ProvideInterstitialFragment$app_release.InterstitialFragmentSubcomponent build() {
        Preconditions.checkBuilderRequirement(seedInstance, InterstitialFragment.class);
        return new InterstitialFragmentSubcomponentImpl(this);
      }

      @Override
      public void seedInstance(InterstitialFragment instance) {
        this.seedInstance = Preconditions.checkNotNull(instance);
      }
    }

    /**
     * Stateless subcomponent for one InterstitialFragment.
     */
    private final class InterstitialFragmentSubcomponentImpl implements VpnActivityModule_ProvideInterstitialFragment$app_release.InterstitialFragmentSubcomponent {
      private InterstitialFragmentSubcomponentImpl(InterstitialFragmentSubcomponentBuilder builder) {
      }

      @Override
      public void inject(InterstitialFragment fragment) {
        injectInterstitialFragment(fragment);
      }

      /**
       * Child dispatcher and shared ViewModelFactory.
       */
      private InterstitialFragment injectInterstitialFragment(InterstitialFragment instance) {
        DaggerFragment_MembersInjector.injectChildFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
        BaseFragment_MembersInjector.injectViewModelFactory(instance, DaggerAppComponent.this.provideViewModelFactoryProvider.get());
        return instance;
      }
    }

    /**
     * Seeding builder for ProtocolsFragment.
     */
    private final class ProtocolsFragmentSubcomponentBuilder extends VpnActivityModule_ProvideProtocolsFragment$app_release.ProtocolsFragmentSubcomponent.Builder {
      private ProtocolsFragment seedInstance;

      @Override
      public VpnActivityModule_ProvideProtocolsFragment$app_release.ProtocolsFragmentSubcomponent build() {
        Preconditions.checkBuilderRequirement(seedInstance, ProtocolsFragment.class);
        return new ProtocolsFragmentSubcomponentImpl(this);
      }

      @Override
      public void seedInstance(ProtocolsFragment instance) {
        this.seedInstance = Preconditions.checkNotNull(instance);
      }
    }

    /**
     * Stateless subcomponent for one ProtocolsFragment.
     */
    private final class ProtocolsFragmentSubcomponentImpl implements VpnActivityModule_ProvideProtocolsFragment$app_release.ProtocolsFragmentSubcomponent {
      private ProtocolsFragmentSubcomponentImpl(ProtocolsFragmentSubcomponentBuilder builder) {
      }

      @Override
      public void inject(ProtocolsFragment fragment) {
        injectProtocolsFragment(fragment);
      }

      /**
       * Child dispatcher and shared ViewModelFactory.
       */
      private ProtocolsFragment injectProtocolsFragment(ProtocolsFragment instance) {
        DaggerFragment_MembersInjector.injectChildFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
        BaseFragment_MembersInjector.injectViewModelFactory(instance, DaggerAppComponent.this.provideViewModelFactoryProvider.get());
        return instance;
      }
    }

    /**
     * Seeding builder for KillSwitchFragment.
     */
    private final class KillSwitchFragmentSubcomponentBuilder extends VpnActivityModule_ProvideKillSwitchFragment$app_release.KillSwitchFragmentSubcomponent.Builder {
      private KillSwitchFragment seedInstance;

      @Override
      public VpnActivityModule_ProvideKillSwitchFragment$app_release.KillSwitchFragmentSubcomponent build() {
        Preconditions.checkBuilderRequirement(seedInstance, KillSwitchFragment.class);
        return new KillSwitchFragmentSubcomponentImpl(this);
      }

      @Override
      public void seedInstance(KillSwitchFragment instance) {
        this.seedInstance = Preconditions.checkNotNull(instance);
      }
    }

    /**
     * Stateless subcomponent for one KillSwitchFragment.
     */
    private final class KillSwitchFragmentSubcomponentImpl implements VpnActivityModule_ProvideKillSwitchFragment$app_release.KillSwitchFragmentSubcomponent {
      private KillSwitchFragmentSubcomponentImpl(KillSwitchFragmentSubcomponentBuilder builder) {
      }

      @Override
      public void inject(KillSwitchFragment fragment) {
        injectKillSwitchFragment(fragment);
      }

      /**
       * Child dispatcher and shared ViewModelFactory.
       */
      private KillSwitchFragment injectKillSwitchFragment(KillSwitchFragment instance) {
        DaggerFragment_MembersInjector.injectChildFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
        BaseFragment_MembersInjector.injectViewModelFactory(instance, DaggerAppComponent.this.provideViewModelFactoryProvider.get());
        return instance;
      }
    }

    /**
     * Seeding builder for TrustedNetworksFragment, the last of the eight fragment bindings.
     */
    private final class TrustedNetworksFragmentSubcomponentBuilder extends VpnActivityModule_ProvideTrustedNetworks$app_release.TrustedNetworksFragmentSubcomponent.Builder {
      private TrustedNetworksFragment seedInstance;

      @Override
      public VpnActivityModule_ProvideTrustedNetworks$app_release.TrustedNetworksFragmentSubcomponent build() {
        Preconditions.checkBuilderRequirement(seedInstance, TrustedNetworksFragment.class);
        return new TrustedNetworksFragmentSubcomponentImpl(this);
      }

      @Override
      public void seedInstance(TrustedNetworksFragment instance) {
        this.seedInstance = Preconditions.checkNotNull(instance);
      }
    }

    /**
     * Stateless subcomponent for one TrustedNetworksFragment.
     */
    private final class TrustedNetworksFragmentSubcomponentImpl implements VpnActivityModule_ProvideTrustedNetworks$app_release.TrustedNetworksFragmentSubcomponent {
      private TrustedNetworksFragmentSubcomponentImpl(TrustedNetworksFragmentSubcomponentBuilder builder) {
      }

      @Override
      public void inject(TrustedNetworksFragment fragment) {
        injectTrustedNetworksFragment(fragment);
      }

      /**
       * Child dispatcher and shared ViewModelFactory, like every other fragment under VpnActivity.
       */
      private TrustedNetworksFragment injectTrustedNetworksFragment(TrustedNetworksFragment instance) {
        DaggerFragment_MembersInjector.injectChildFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
        BaseFragment_MembersInjector.injectViewModelFactory(instance, DaggerAppComponent.this.provideViewModelFactoryProvider.get());
        return instance;
      }
    }
  }

  // Created fresh for each SignInActivity; a null seed throws NullPointerException, and build
  // without a seed throws IllegalStateException.
  private final class SignInActivitySubcomponentBuilder extends ActivityBindingModule_BindSignInActivityModule$app_release.SignInActivitySubcomponent.Builder {
    private SignInActivity seedInstance;

    @Override
    public ActivityBindingModule_BindSignInActivityModule$app_release.SignInActivitySubcomponent build() {
      Preconditions.checkBuilderRequirement(seedInstance, SignInActivity.class);
      return new SignInActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(SignInActivity instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }
  }

  // Per-activity subcomponent for sign-in with one fragment binding. Its map has four entries, the
  // root's three plus SignInFragment, so fragments under this activity can resolve only
  // SignInFragment among fragment classes.
  private final class SignInActivitySubcomponentImpl implements ActivityBindingModule_BindSignInActivityModule$app_release.SignInActivitySubcomponent {
    /**
     * Provider of the four-entry map; feeds the dispatcher factory that the sign-in fragment
     * factory takes.
     */
    private Provider<Map<Class<?>, Provider<AndroidInjector.Factory<?>>>> mapOfClassOfAndProviderOfFactoryOfProvider;

    private Provider<SignInActivityModule_ProvideSignInFragment$app_release.SignInFragmentSubcomponent.Builder> signInFragmentSubcomponentBuilderProvider;

    private DispatchingAndroidInjector_Factory dispatchingAndroidInjectorProvider;

    /**
     * Not cached itself; injectSignInActivity wraps it in DoubleCheck.lazy for one fragment per
     * Lazy.
     */
    private SignInFragment_Factory signInFragmentProvider;

    private SignInActivitySubcomponentImpl(SignInActivitySubcomponentBuilder builder) {
      initialize(builder);
    }

    /**
     * Four entries with expected size 4; a new ImmutableMap on each call, with a duplicate key
     * causing an IllegalArgumentException when built.
     */
    private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> getMapOfClassOfAndProviderOfFactoryOf() {
      return ImmutableMap.<Class<?>, Provider<AndroidInjector.Factory<?>>>builderWithExpectedSize(4).put(VpnActivity.class, (Provider)DaggerAppComponent.this.vpnActivitySubcomponentBuilderProvider).put(SignInActivity.class, (Provider)DaggerAppComponent.this.signInActivitySubcomponentBuilderProvider).put(ServiceNotificationClickBroadcastReceiver.class, (Provider)DaggerAppComponent.this.serviceNotificationClickBroadcastReceiverSubcomponentBuilderProvider).put(SignInFragment.class, (Provider)signInFragmentSubcomponentBuilderProvider).build();
    }

    /**
     * androidx dispatcher over the four-entry map, new on each call.
     */
    private DispatchingAndroidInjector<androidx.fragment.app.Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(getMapOfClassOfAndProviderOfFactoryOf(), ImmutableMap.of());
    }

    /**
     * android.app.Fragment dispatcher over the same four entries.
     */
    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment2() {
      return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(getMapOfClassOfAndProviderOfFactoryOf(), ImmutableMap.of());
    }

    /**
     * Order: builder provider, then the map provider that reads it, then the dispatcher factory,
     * then the fragment factory that stores it.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final SignInActivitySubcomponentBuilder builder) {
      this.signInFragmentSubcomponentBuilderProvider = new Provider<SignInActivityModule_ProvideSignInFragment$app_release.SignInFragmentSubcomponent.Builder>() {
        @Override
        public SignInActivityModule_ProvideSignInFragment$app_release.SignInFragmentSubcomponent.Builder get() {
          return new SignInFragmentSubcomponentBuilder();
        }
      };
      // Provider form of the four entries, built once and reused.
      this.mapOfClassOfAndProviderOfFactoryOfProvider = MapProviderFactory.<Class<?>, AndroidInjector.Factory<?>>builder(4).put(VpnActivity.class, (Provider) DaggerAppComponent.this.vpnActivitySubcomponentBuilderProvider).put(SignInActivity.class, (Provider) DaggerAppComponent.this.signInActivitySubcomponentBuilderProvider).put(ServiceNotificationClickBroadcastReceiver.class, (Provider) DaggerAppComponent.this.serviceNotificationClickBroadcastReceiverSubcomponentBuilderProvider).put(SignInFragment.class, (Provider) signInFragmentSubcomponentBuilderProvider).build();
      this.dispatchingAndroidInjectorProvider = DispatchingAndroidInjector_Factory.create(mapOfClassOfAndProviderOfFactoryOfProvider, MapFactory.emptyMapProvider());
      // Same two inputs as the VpnActivity fragment factories: this subcomponent's dispatcher
      // factory and the root's ViewModelFactory provider.
      this.signInFragmentProvider = SignInFragment_Factory.create(dispatchingAndroidInjectorProvider, DaggerAppComponent.this.provideViewModelFactoryProvider);
    }

    @Override
    public void inject(SignInActivity activity) {
      injectSignInActivity(activity);
    }

    /**
     * Sets both fragment dispatchers and a Lazy sign-in fragment; unlike VpnActivity, no
     * ViewModelFactory is set on the activity itself. Each injection makes a new Lazy, so a
     * recreated activity gets a new fragment.
     */
    private SignInActivity injectSignInActivity(SignInActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
      DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment2());
      SignInActivity_MembersInjector.injectProviderSignInFragment(instance, DoubleCheck.lazy(signInFragmentProvider));
      return instance;
    }

    /**
     * Seeding builder for SignInFragment, with the same null and missing-seed failures.
     */
    private final class SignInFragmentSubcomponentBuilder extends SignInActivityModule_ProvideSignInFragment$app_release.SignInFragmentSubcomponent.Builder {
      private SignInFragment seedInstance;

      @Override
      public SignInActivityModule_ProvideSignInFragment$app_release.SignInFragmentSubcomponent build() {
        Preconditions.checkBuilderRequirement(seedInstance, SignInFragment.class);
        return new SignInFragmentSubcomponentImpl(this);
      }

      @Override
      public void seedInstance(SignInFragment instance) {
        this.seedInstance = Preconditions.checkNotNull(instance);
      }
    }

    /**
     * Stateless; members come from the enclosing sign-in subcomponent and the root.
     */
    private final class SignInFragmentSubcomponentImpl implements SignInActivityModule_ProvideSignInFragment$app_release.SignInFragmentSubcomponent {
      private SignInFragmentSubcomponentImpl(SignInFragmentSubcomponentBuilder builder) {
      }

      @Override
      public void inject(SignInFragment fragment) {
        injectSignInFragment(fragment);
      }

      /**
       * The child dispatcher uses the four-entry sign-in map, not the VpnActivity one; the
       * ViewModelFactory is the same root instance the VPN screens get.
       */
      private SignInFragment injectSignInFragment(SignInFragment instance) {
        DaggerFragment_MembersInjector.injectChildFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
        BaseFragment_MembersInjector.injectViewModelFactory(instance, DaggerAppComponent.this.provideViewModelFactoryProvider.get());
        return instance;
      }
    }
  }

  // Created fresh per receiver instance; a null seed throws NullPointerException and an unseeded
  // build throws IllegalStateException.
  private final class ServiceNotificationClickBroadcastReceiverSubcomponentBuilder extends BroadcastReceiverBindingModule_ProvideServiceNotificationClickBroadcastReceiver.ServiceNotificationClickBroadcastReceiverSubcomponent.Builder {
    private ServiceNotificationClickBroadcastReceiver seedInstance;

    @Override
    public BroadcastReceiverBindingModule_ProvideServiceNotificationClickBroadcastReceiver.ServiceNotificationClickBroadcastReceiverSubcomponent build() {
      Preconditions.checkBuilderRequirement(seedInstance, ServiceNotificationClickBroadcastReceiver.class);
      return new ServiceNotificationClickBroadcastReceiverSubcomponentImpl(this);
    }

    @Override
    public void seedInstance(ServiceNotificationClickBroadcastReceiver instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }
  }

  // Holds no state and no bindings of its own.
  private final class ServiceNotificationClickBroadcastReceiverSubcomponentImpl implements BroadcastReceiverBindingModule_ProvideServiceNotificationClickBroadcastReceiver.ServiceNotificationClickBroadcastReceiverSubcomponent {
    private ServiceNotificationClickBroadcastReceiverSubcomponentImpl(ServiceNotificationClickBroadcastReceiverSubcomponentBuilder builder) {
    }

    /**
     * Sets no members, so after dispatch the receiver is unchanged; the call still completes for
     * this class instead of finding no factory.
     */
    @Override
    public void inject(ServiceNotificationClickBroadcastReceiver broadcastReceiver) {
    }
  }
}
