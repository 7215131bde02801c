/*
 * Runs a fingerprint check while showing an AlertDialog, and reports the outcome through
 * AuthCallback. authenticate first works through the device checks (Android version, hardware,
 * permission, secure lock screen, enrolled fingerprints) and reports the first one that fails.
 * When all of them pass, it shows the dialog and starts FingerprintManagerCompat with a fresh
 * CancellationSignal. After that, success, error, the negative button, a cancel of the dialog and
 * a failure to start all go through finish(), so only the first of them reaches the callback.
 * Failed reads and help messages are passed on only until that point.
 */
package app.biometric;

import android.Manifest;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

// Fingerprint prompt: a dialog shown while the device's fingerprint reader waits for a finger
public class BiometricDialog {

    private final Context context;
    private final String title;
    private final String subtitle;
    private final String description;
    private final String negativeButtonText;

    private AlertDialog dialog;
    private CancellationSignal cancellationSignal;
    /**
     * Reset at the start of each authenticate and set by finish(). It makes the ending callbacks
     * fire at most once per prompt and silences failed reads and help messages once the prompt has
     * ended.
     */
    private boolean finished;

    private BiometricDialog(BiometricDialogBuilder builder) {
        this.context = builder.context;
        this.title = builder.title;
        this.subtitle = builder.subtitle;
        this.description = builder.description;
        this.negativeButtonText = builder.negativeButtonText;
    }

    public void authenticate(final AuthCallback callback) {
        // Each check returns right after its callback, so only the first failing condition is
        // reported and no dialog is shown.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callback.onDeviceSupportError();
            return;
        }
        FingerprintManagerCompat fingerprintManager = FingerprintManagerCompat.from(context);
        if (!fingerprintManager.isHardwareDetected()) {
            callback.onAuthUnavailable();
            return;
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            callback.onPermissionDenied();
            return;
        }
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // A null KeyguardManager skips this check and moves on to the enrolment test.
        if (keyguardManager != null && !keyguardManager.isKeyguardSecure()) {
            callback.onEnrollmentMissing();
            return;
        }
        if (!fingerprintManager.hasEnrolledFingerprints()) {
            callback.onNotEnrolled();
            return;
        }

        finished = false;
        cancellationSignal = new CancellationSignal();
        showDialog(callback);
        try {
            fingerprintManager.authenticate(null, 0, cancellationSignal, new FingerprintManagerCompat.AuthenticationCallback() {
                @Override
                public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                    if (finish()) {
                        callback.onAuthSuccess();
                    }
                }

                @Override
                public void onAuthenticationFailed() {
                    // Not calling finish here leaves the reader and the dialog active, so the
                    // member can try again.
                    if (!finished) {
                        callback.onNotRecognized();
                    }
                }

                @Override
                public void onAuthenticationError(int errorCode, CharSequence errorMessage) {
                    if (finish()) {
                        callback.onAuthError(errorCode, errorMessage);
                    }
                }

                @Override
                public void onAuthenticationHelp(int helpCode, CharSequence helpMessage) {
                    if (!finished) {
                        callback.onAuthHelp(helpCode, helpMessage);
                    }
                }
            }, null);
        } catch (RuntimeException e) {
            // A start failure ends the prompt, so the dialog already on screen is dismissed before
            // the callback receives the exception message.
            if (finish()) {
                callback.onAuthFailed(e.getMessage());
            }
        }
    }

    private void showDialog(final AuthCallback callback) {
        // Subtitle and description are joined with a line break when both are present. A blank
        // description is left out, and a null subtitle counts as empty.
        String message = subtitle == null ? "" : subtitle;
        if (description != null && description.trim().length() > 0) {
            message = message.length() > 0 ? message + "\n" + description : description;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (finish()) {
                    callback.onAuthCancelled();
                }
            }
        });
        // Fires when the dialog is cancelled rather than dismissed, for example by the back key;
        // finish stops the reader as well.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (finish()) {
                    callback.onAuthDismissed();
                }
            }
        });
        dialog = builder.create();
        dialog.show();
    }

    // ends the prompt once; false when it had already ended
    private boolean finish() {
        // Cancelling the signal can be followed by an error callback; that callback finds finished
        // already set and stays silent.
        if (finished) {
            return false;
        }
        finished = true;
        // Cancels only a signal not yet cancelled and dismisses only a dialog still showing, so
        // finish works whichever event ended the prompt.
        if (cancellationSignal != null && !cancellationSignal.isCanceled()) {
            cancellationSignal.cancel();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        return true;
    }

    /**
     * Collects the optional texts; any left unset stay null, and showDialog treats a null subtitle
     * or description as empty.
     */
    public static class BiometricDialogBuilder {
        private final Context context;
        private String title;
        private String subtitle;
        private String description;
        private String negativeButtonText;

        public BiometricDialogBuilder(Context context) {
            this.context = context;
        }

        public BiometricDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public BiometricDialogBuilder setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public BiometricDialogBuilder setDescription(String description) {
            this.description = description;
            return this;
        }

        public BiometricDialogBuilder setNegativeButtonText(String negativeButtonText) {
            this.negativeButtonText = negativeButtonText;
            return this;
        }

        public BiometricDialog build() {
            return new BiometricDialog(this);
        }
    }
}
