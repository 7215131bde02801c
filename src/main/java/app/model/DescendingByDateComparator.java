/*
 * Orders Offer objects newest first by comparing the second offer's date with the first offer's
 * date.
 */
package app.model;

import java.util.Comparator;

public class DescendingByDateComparator implements Comparator<Offer> {

	@Override
	public int compare(Offer first, Offer second) {
		return second.date.compareTo(first.date);
	}
}
