package app.model;

/**
 * A row of a pick list (TestimonialAddStoresActivity): label, favourite flag (index), store id (total) and whether it is ticked.
 */
public class SelectableOption {

    public String label;
    public int index;
    public int total;
    private boolean checked;

    public SelectableOption() {
    }

    public String getLabel() {
        return label;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
