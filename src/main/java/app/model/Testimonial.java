/*
 * Plain holder for one testimonial; storeIds and storeNames are each kept as a single string.
 */
package app.model;

public class Testimonial {
	public String testimonialImage;
	public String name;
	public String title;
	public int savedAmount;
	public String isReward;
	public String dateCreated;
	public String dateUpdated;
	public int testId;
	public String details;
	public String storeIds;
	public String storeNames;
	public int rating;
}
