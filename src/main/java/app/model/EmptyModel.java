/*
 * Serializable type with no fields or methods, for places where an object is required but carries
 * no data.
 */
package app.model;

import java.io.Serializable;

public class EmptyModel implements Serializable  {
 
}
