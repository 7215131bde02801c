package com.velderen.general;

/** Extra information attached to a category entry (app.category.CategoryItem). */
public class ItemInfo {
}
