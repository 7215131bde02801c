package com.velderen.customComponents;

import android.view.View;

/**
 * A click action that carries the values of the row it was made for (share buttons of ShareListAdapter).
 */
public abstract class ActionItem implements View.OnClickListener {

    public String label;
    public int id;
    public String key;
    public String description;
    public String buttonText;
    public String actionUrl;

    public ActionItem(String label, int id, String key) {
        this.label = label;
        this.id = id;
        this.key = key;
    }

    public ActionItem(String label, int id, String key, String description, String buttonText, String actionUrl) {
        this(label, id, key);
        this.description = description;
        this.buttonText = buttonText;
        this.actionUrl = actionUrl;
    }
}
