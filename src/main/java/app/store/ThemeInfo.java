/*
 * Holds a theme's title, description and full image path, mapped by Gson from the keys themeTitle,
 * description and fullImage; each setter and getter writes or reads one field with no checks.
 */
package app.store;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ThemeInfo implements Serializable {

    @SerializedName("themeTitle")
    private String themeTitle;
    @SerializedName("description")
    private String description;
    @SerializedName("fullImage")
    private String fullImage;

    public String getFullImage() {
        return fullImage;
    }

    public String getThemeTitle() {
        return themeTitle;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFullImage(String fullImage) {
        this.fullImage = fullImage;
    }

    public void setThemeTitle(String themeTitle) {
        this.themeTitle = themeTitle;
    }

    public String getDescription() {
        return description;
    }
}
