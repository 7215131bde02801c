/*
 * Listener receiving text through onMessage plus a separate no-argument onDone signal.
 */
package app.callback;

public interface MessageCallback {
	public void onMessage(String message);
	public void onDone();
}
