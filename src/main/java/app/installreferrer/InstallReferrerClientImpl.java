/*
 * Binds to the store app's referrer service, then asks it over a raw binder transaction for this
 * package's referrer Bundle. startConnection must have reported OK to the listener before
 * getReferrerDetails is called. The bound IBinder is the shared state: it is set when the
 * connection arrives and cleared when it drops.
 */
package app.installreferrer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Reads the install referrer from the Play Store's referrer service (the same service and binder call
 * as Google's install-referrer library).
 */
class InstallReferrerClientImpl extends InstallReferrerClient {

    /**
     * Status codes passed to onInstallReferrerSetupFinished.
     */
    static final int OK = 0;
    static final int SERVICE_UNAVAILABLE = 1;
    static final int DEVELOPER_ERROR = 3;

    private static final String SERVICE_PACKAGE = "com.android.vending";
    private static final String SERVICE_NAME = "com.google.android.finsky.externalreferrer.GetInstallReferrerService";
    private static final String DESCRIPTOR = "com.google.android.finsky.externalreferrer.IGetInstallReferrerService";

    private final Context context;
    private IBinder service;
    private ServiceConnection connection;

    InstallReferrerClientImpl(Context context) {
        // Prefers the application context so the binding does not keep an Activity alive.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public void startConnection(final InstallReferrerStateListener listener) {
        if (service != null) {
            listener.onInstallReferrerSetupFinished(OK);
            return;
        }
        Intent intent = new Intent(SERVICE_NAME);
        intent.setComponent(new ComponentName(SERVICE_PACKAGE, SERVICE_NAME));
        // Checks that the store package resolves this service before binding; a null or empty
        // result reports SERVICE_UNAVAILABLE without binding.
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        if (services == null || services.isEmpty()) {
            listener.onInstallReferrerSetupFinished(SERVICE_UNAVAILABLE);
            return;
        }
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = binder;
                listener.onInstallReferrerSetupFinished(OK);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                service = null;
                listener.onInstallReferrerServiceDisconnected();
            }
        };
        // If bindService returns false, the connection is dropped and failure is reported at once;
        // on success, OK arrives later through onServiceConnected.
        if (!context.bindService(new Intent(intent), connection, Context.BIND_AUTO_CREATE)) {
            connection = null;
            listener.onInstallReferrerSetupFinished(SERVICE_UNAVAILABLE);
        }
    }

    @Override
    public ReferrerDetails getReferrerDetails() throws RemoteException {
        if (service == null) {
            throw new IllegalStateException("Service not connected. Please start a connection before using the service.");
        }
        Bundle request = new Bundle();
        request.putString("package_name", context.getPackageName());
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // The marker 1 means a non-null Bundle follows, the same convention the reply is read
            // with below.
            data.writeInt(1);
            request.writeToParcel(data, 0);
            service.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
            // Rethrows any exception the service wrote into the reply before the result is read.
            reply.readException();
            // A 0 marker means the service returned null; an empty Bundle is put in its place, so
            // ReferrerDetails always receives one.
            Bundle result = reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
            return new ReferrerDetails(result != null ? result : new Bundle());
        } finally {
            // Both parcels go back to the pool even when transact or the reads throw.
            reply.recycle();
            data.recycle();
        }
    }
}
