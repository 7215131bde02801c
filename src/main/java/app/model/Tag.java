/*
 * Plain mutable pair of a text label and an integer rank.
 */
package app.model;

public class Tag {
    public String label;
    public int rank;
}
