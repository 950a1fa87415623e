/*
 * Defines the remote calls to the VPN service and their Binder plumbing. Stub decodes incoming
 * transactions on the service side, its inner Proxy encodes them on the client side, and
 * ServiceBinder maps the call names to the service's own methods. Both sides write the interface
 * token first and then the arguments in one fixed order per transaction code. A change to a
 * method's arguments must therefore be made in the Proxy method and the matching onTransact case
 * together. Results go back as ints, with booleans as 1 or 0 and void calls as a reply holding
 * only the exception header.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.dordezo.androidkeepsolidcommon.commonsdk.protocol.KSDefaultResponse;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUReconnectMode;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VpnConfiguration;

/**
 * Binder interface of VPNUService, which runs in its own process. The client calls the methods
 * below; the service implements ServiceBinder, whose methods carry the service's own names.
 */
public interface VpnServiceApi extends IInterface {

    int configure(VpnConfiguration configuration) throws RemoteException;

    int enableVpn() throws RemoteException;

    int disableVpn() throws RemoteException;

    boolean isVpnEnabled() throws RemoteException;

    boolean hasConfiguration() throws RemoteException;

    void resetConfiguration() throws RemoteException;

    int getStatus() throws RemoteException;

    void refreshNetworks() throws RemoteException;

    void setReconnectMode(VPNUReconnectMode mode) throws RemoteException;

    abstract class Stub extends Binder implements VpnServiceApi {
        /**
         * Both sides must use this same token; enforceInterface rejects a call written with any
         * other.
         */
        private static final String DESCRIPTOR =
                "com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.service.VpnServiceApi";
        /**
         * The codes are consecutive from FIRST_CALL_TRANSACTION, which lets onTransact range-check
         * them. A new call must take the next number and widen that check.
         */
        static final int TRANSACTION_configure = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_enableVpn = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_disableVpn = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_isVpnEnabled = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_hasConfiguration = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_resetConfiguration = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_getStatus = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_refreshNetworks = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_setReconnectMode = IBinder.FIRST_CALL_TRANSACTION + 8;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface finds it for
            // callers in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The service object itself when bound in the same process, otherwise a proxy that
         * marshals each call.
         */
        public static VpnServiceApi asInterface(IBinder binder) {
            // A null binder gives null rather than a proxy.
            if (binder == null) return null;
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof VpnServiceApi) return (VpnServiceApi) local;
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // Codes outside the range, such as the system's interface transaction, go to Binder's
            // default handling.
            if (code < TRANSACTION_configure || code > TRANSACTION_setReconnectMode) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_configure:
                    // A leading int of 0 marks a null configuration, matching what Proxy.configure
                    // writes; otherwise the configuration follows and is read by its CREATOR.
                    VpnConfiguration configuration = data.readInt() != 0
                            ? VpnConfiguration.CREATOR.createFromParcel(data) : null;
                    int result = configure(configuration);
                    // The exception header is written before the result, because Proxy.call reads
                    // it with readException before the int is read.
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                case TRANSACTION_enableVpn:
                    result = enableVpn();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                case TRANSACTION_disableVpn:
                    result = disableVpn();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                case TRANSACTION_isVpnEnabled:
                    boolean flag = isVpnEnabled();
                    reply.writeNoException();
                    // Booleans travel as ints, 1 for true; the proxy treats any non-zero value as
                    // true.
                    reply.writeInt(flag ? 1 : 0);
                    return true;
                case TRANSACTION_hasConfiguration:
                    flag = hasConfiguration();
                    reply.writeNoException();
                    reply.writeInt(flag ? 1 : 0);
                    return true;
                case TRANSACTION_resetConfiguration:
                    resetConfiguration();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getStatus:
                    result = getStatus();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                case TRANSACTION_refreshNetworks:
                    refreshNetworks();
                    reply.writeNoException();
                    return true;
                // After the range check only setReconnectMode is left, so the default case handles
                // it. The mode arrives as the int from getIntVal and is turned back into a mode by
                // fromInt.
                default:
                    setReconnectMode(VPNUReconnectMode.fromInt(data.readInt()));
                    reply.writeNoException();
                    return true;
            }
        }

        private static class Proxy implements VpnServiceApi {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Sends one call and returns the reply, already past its exception header. A failed
             * transaction becomes a VpnServiceException carrying the reason.
             */
            private Parcel call(int code, Parcel data) throws RemoteException {
                // On success the caller owns the returned reply and must recycle it; on failure it
                // is recycled here.
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    // An exception that the service wrote into the reply is thrown here. Like a
                    // transport failure, it is turned into a VpnServiceException with code -1.
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw new VpnServiceException(new KSDefaultResponse(-1,
                            "Unknown error while communicating with service: " + e.getMessage()));
                } finally {
                    // data is recycled in every case, so callers must not use it after call
                    // returns.
                    data.recycle();
                }
            }

            /**
             * Every request starts with the interface token that onTransact checks.
             */
            private Parcel request() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            /**
             * Reads the single int result and then recycles the reply.
             */
            private int callInt(int code, Parcel data) throws RemoteException {
                Parcel reply = call(code, data);
                int result = reply.readInt();
                reply.recycle();
                return result;
            }

            @Override
            public int configure(VpnConfiguration configuration) throws RemoteException {
                Parcel data = request();
                // Writes the same 0 or 1 null marker that onTransact reads.
                if (configuration != null) {
                    data.writeInt(1);
                    configuration.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                return callInt(TRANSACTION_configure, data);
            }

            @Override
            public int enableVpn() throws RemoteException {
                return callInt(TRANSACTION_enableVpn, request());
            }

            @Override
            public int disableVpn() throws RemoteException {
                return callInt(TRANSACTION_disableVpn, request());
            }

            @Override
            public boolean isVpnEnabled() throws RemoteException {
                return callInt(TRANSACTION_isVpnEnabled, request()) != 0;
            }

            @Override
            public boolean hasConfiguration() throws RemoteException {
                return callInt(TRANSACTION_hasConfiguration, request()) != 0;
            }

            @Override
            public void resetConfiguration() throws RemoteException {
                // Void calls still have their exception header checked inside call; the otherwise
                // empty reply is just recycled.
                call(TRANSACTION_resetConfiguration, request()).recycle();
            }

            @Override
            public int getStatus() throws RemoteException {
                return callInt(TRANSACTION_getStatus, request());
            }

            @Override
            public void refreshNetworks() throws RemoteException {
                call(TRANSACTION_refreshNetworks, request()).recycle();
            }

            @Override
            public void setReconnectMode(VPNUReconnectMode mode) throws RemoteException {
                Parcel data = request();
                // mode must be non-null; the service side decodes its int value with
                // VPNUReconnectMode.fromInt.
                data.writeInt(mode.getIntVal());
                call(TRANSACTION_setReconnectMode, data).recycle();
            }
        }
    }

    /**
     * What VPNUService implements. Each client call is passed to the service method of the same
     * meaning.
     */
    abstract class ServiceBinder extends Stub {

        /**
         * The abstract methods here are what the service fills in. The overrides below route each
         * client call to one of them, while isVpnEnabled and setReconnectMode keep the client's
         * names and are implemented directly.
         */
        public abstract int setupConfiguration(VpnConfiguration configuration);

        public abstract void clearConfiguration();

        @Override
        public abstract void setReconnectMode(VPNUReconnectMode mode);

        public abstract boolean isConfigurationSetupCompleted();

        public abstract int startVpn();

        public abstract int stopVpn();

        @Override
        public abstract boolean isVpnEnabled();

        public abstract int getStatusCode();

        public abstract void notifyTrustedNetworksListChanged();

        @Override
        public int configure(VpnConfiguration configuration) {
            // The service's int result code goes back to the client unchanged.
            return setupConfiguration(configuration);
        }

        @Override
        public int enableVpn() {
            return startVpn();
        }

        @Override
        public int disableVpn() {
            return stopVpn();
        }

        @Override
        public boolean hasConfiguration() {
            return isConfigurationSetupCompleted();
        }

        @Override
        public void resetConfiguration() {
            // This and refreshNetworks return nothing, so the proxy only checks the reply for an
            // exception.
            clearConfiguration();
        }

        @Override
        public int getStatus() {
            return getStatusCode();
        }

        @Override
        public void refreshNetworks() {
            notifyTrustedNetworksListChanged();
        }
    }
}
