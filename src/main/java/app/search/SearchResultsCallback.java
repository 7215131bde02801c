/*
 * Interface through which a search loader hands its parsed deals, stores and category items to the
 * screen that started it.
 */
package app.search;

import com.velderen.customComponents.ItemList;
import com.velderen.customComponents.ListItem;

import app.model.StoreDeal;
import app.model.Voucher;

import java.util.ArrayList;

public interface SearchResultsCallback {
    void onSearchResults(ItemList<Voucher> deals, ItemList<StoreDeal> stores, ArrayList<ListItem> list);
}
