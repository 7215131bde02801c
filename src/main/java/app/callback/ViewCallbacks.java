/*
 * Listener pair of onShow and onHide, both taking no arguments.
 */
package app.callback;

public interface ViewCallbacks {

	public void onShow();
	public void onHide();
}
