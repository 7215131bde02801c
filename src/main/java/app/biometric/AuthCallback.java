package app.biometric;

// Results of BiometricDialog.authenticate. A host overrides the events it handles; the second group
// are the names ProfileUpdateFragment takes the same events under, reached through the defaults.
public interface AuthCallback {

    // the device cannot do a fingerprint check (Android before 6.0)
    default void onDeviceSupportError() { onAuthError(); }

    // no fingerprint hardware
    default void onAuthUnavailable() { onAuthError(); }

    // the fingerprint permission is not granted
    default void onPermissionDenied() { onAuthUnavailable(); }

    // no secure lock screen set up, so no fingerprint can be enrolled
    default void onEnrollmentMissing() { onFingerprintNotEnrolled(); }

    // no fingerprint enrolled
    default void onNotEnrolled() { onFingerprintNotEnrolled(); }

    default void onAuthSuccess() { onFingerprintEnabled(); }

    // a finger was read but not recognised; the dialog stays open for another try
    default void onNotRecognized() { onAuthFailed(); }

    // the check could not be started
    default void onAuthFailed(String message) { onAuthMessage(message); }

    default void onAuthError(int errorCode, CharSequence errorMessage) { onAuthErrorCode(errorCode, errorMessage); }

    default void onAuthHelp(int helpCode, CharSequence helpMessage) { }

    // the negative button
    default void onAuthCancelled() { }

    // the dialog was closed with the back key
    default void onAuthDismissed() { }

    default void onFingerprintEnabled() { }

    default void onFingerprintNotEnrolled() { }

    default void onAuthFailed() { }

    default void onAuthError() { }

    default void onAuthMessage(String message) { }

    default void onAuthErrorCode(int errorCode, CharSequence errorMessage) { }
}
