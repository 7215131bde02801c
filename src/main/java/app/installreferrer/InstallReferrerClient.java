/*
 * Abstract client for reading install referrer details, created through a builder that holds a
 * Context. Callers start a connection with a state listener, then read ReferrerDetails, which may
 * throw RemoteException.
 */
package app.installreferrer;

import android.content.Context;
import android.os.RemoteException;

public abstract class InstallReferrerClient {
    public abstract ReferrerDetails getReferrerDetails() throws RemoteException;

    public abstract void startConnection(InstallReferrerStateListener listener);

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;

        private Builder(Context context) {
            this.context = context;
        }

        /**
         * A null context fails fast with IllegalArgumentException; otherwise an
         * InstallReferrerClientImpl bound to that context is returned.
         */
        public InstallReferrerClient build() {
            Context context = this.context;
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            return new InstallReferrerClientImpl(context);
        }
    }
}
