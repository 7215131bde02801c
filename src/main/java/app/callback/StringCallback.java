/*
 * Single-method listener handing one String result to onResult, returning nothing.
 */
package app.callback;

public interface StringCallback {
	
	public void onResult(String result);
}
