/*
 * An ArrayList that also carries a status, a title and a subtitle.
 */
package com.velderen.customComponents;

import com.velderen.general.ResultStatus;

import java.util.ArrayList;

public class ItemList<T> extends ArrayList<T> {

    public ResultStatus section;
    public String title;
    public String subtitle;
}
