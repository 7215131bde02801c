/*
 * Receives each reply body from ApiClient as a string.
 */
package app.callbacks;

public interface ResponseCallback {
    void onResult(String response);
}
