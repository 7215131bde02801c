/*
 * Single-method listener whose onCancel takes no arguments and returns nothing.
 */
package app.callback;

public interface CancelCallback {

	public void onCancel();
}
