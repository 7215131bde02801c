package app.callbacks;

/**
 * CompletionListener
 * <p>
 * Receives a result object once an operation has completed.
 */
public interface CompletionListener {
    /**
     * The parameter is typed Object, so implementations must cast it themselves.
     */
    void onComplete(Object orderId);
}
