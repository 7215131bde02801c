/*
 * Plain holder for a shop item's prices, shipping, stock and quantity; price alone is a double,
 * and the other amounts are floats.
 */
package app.model;

public class Product {
	public String name;
	public String imageUrl;
	public int storeId;
	public String detail;
	public String status;
	public int deliveryDays;
	public float orangePrice;
	public float packageValue;
	public float purchasePrice;
	public double price;
	public float shippingCost;
	public int stock;
	public float summerPrice;
	public int weight;
	public float shippingPrice;
	public int quantity;
	public boolean available;
	public String itemType;
}
