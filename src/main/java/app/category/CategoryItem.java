/*
 * Holds one selectable entry of a category list: a key and an ItemInfo fixed at construction, plus
 * label, url, count, selected and enabled values that callers set afterwards. The class is plain
 * state with no logic or validation.
 */
package app.category;

import com.velderen.general.ItemInfo;

public class CategoryItem  {

    private String label;
    private String key;
    private String url;
    private int count;
    private boolean selected;
    private ItemInfo info;
    private boolean enabled;

    public String getKey() {
        return key;
    }

    public String getUrl() {
        return url;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public CategoryItem()
    {

    }


    /**
     * key and info have no setters, so this constructor is the only way to give them values; label
     * and url stay null, count stays 0 and selected stays false until set.
     */
    public CategoryItem(String key,ItemInfo info){
        this.key = key;

        this.info = info;
        this.enabled = false;
    }

    public String getLabel() {
        return label;
    }

    public int getCount() {
        return count;
    }

    public boolean isSelected() {
        return selected;
    }

    public ItemInfo getInfo() {
        return info;
    }

}
