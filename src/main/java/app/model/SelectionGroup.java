package app.model;

import java.util.List;

/** A question of the extra information form: its title, the options to pick from and the member's answer. */
public class SelectionGroup {
    public String title = "";
    public List<String> items;
    /** The current answer ("" when none). */
    public String subtitle = "";
    /** Index of the selected option in items. */
    private int count;

    public int getCount() {
        return count;
    }

    /**
     * Not checked against the size of items; callers keep it within range.
     */
    public void setCount(int count) {
        this.count = count;
    }
}
