/*
 * HTTP verbs passed to the ApiClient constructors.
 */
package app.callbacks;

public enum HttpMethod2 {
    POST, GET
}
