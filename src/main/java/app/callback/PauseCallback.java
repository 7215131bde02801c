/*
 * Single-method listener whose onPauseRequested takes no arguments and returns nothing.
 */
package app.callback;

public interface PauseCallback {
    public void onPauseRequested();
}
