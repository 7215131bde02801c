/*
 * Wraps a Bundle and returns the string it holds under the install_referrer key.
 */
package app.installreferrer;

import android.os.Bundle;

public class ReferrerDetails {
    private final Bundle bundle;

    public ReferrerDetails(Bundle bundle) {
        this.bundle = bundle;
    }

    public String getInstallReferrer() {
        return this.bundle.getString("install_referrer");
    }
}
