/*
 * Callbacks for when connection setup finishes, with an integer code, and for when the connection
 * drops.
 */
package app.installreferrer;

public interface InstallReferrerStateListener {
    void onInstallReferrerServiceDisconnected();

    void onInstallReferrerSetupFinished(int i);
}
