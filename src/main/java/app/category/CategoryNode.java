/*
 * Builds a category node from an org.json object: fromJson reads each key through AppUtils and
 * passes it to the matching setter, and the getters return the stored values. Child categories are
 * not nested objects here; they arrive as the raw "childs" string.
 */
package app.category;

import com.velderen.general.AppUtils;

import org.json.JSONObject;

public class CategoryNode   {

    private String name;
    private String position;
    private String childs;
    private String urlKey;
    private int categoryId;

    public CategoryNode() {
    }

    /**
     * The "id" key fills categoryId, and "ordering" is read but handed to a setter that keeps
     * nothing. Each call returns a new node.
     */
    public static CategoryNode fromJson(JSONObject json) {
        CategoryNode node = new CategoryNode();
        node.setName(AppUtils.getSafeString(json, "name"));
        node.setChilds(AppUtils.getSafeString(json, "childs"));
        node.setOrdering(AppUtils.getSafeString(json, "ordering"));
        node.setPosition(AppUtils.getSafeString(json, "position"));
        node.setUrlKey(AppUtils.getSafeString(json, "urlKey"));
        node.setCategoryId(AppUtils.getInt(json, "id"));

        return node;
    }

    public String getChilds() {
        return childs;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getName() {
        return name;
    }

    public String getPosition() {
        return position;
    }

    public String getUrlKey() {
        return urlKey;
    }

    public void setChilds(String childs) {
        this.childs = childs;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setName(String name) {
        this.name = name;
    }

    // ordering is not kept
    public void setOrdering(String ordering) {
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setUrlKey(String urlKey) {
        this.urlKey = urlKey;
    }
}
