/*
 * Single-method listener whose onRefresh takes no arguments and returns nothing.
 */
package app.callback;

public interface RefreshCallback {
  public void onRefresh();
}
