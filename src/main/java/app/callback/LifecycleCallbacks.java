/*
 * Listener with four no-argument hooks for password results and dialog cancellation.
 */
package app.callback;

public interface LifecycleCallbacks {

  public void onPasswordConfirmed();

  public void onWrongPassword();

  public void onPasswordMissing();

  public void onDialogCancelled();
}
