/*
 * Plain mutable holder for a label, value range, total, count, rate and description.
 */
package app.model;

public class StoreSummary2 {
    public String label;
    public int minValue;
    public int maxValue;
    public int total;
    public int count;
    public float rate;
    public String description;
}
