/*
 * Parses an order from JSON. fromJson reads status, total price, id and posting date, then turns
 * each element of the details array into a nested Order through fromJsonItem. Details reuse the
 * Order type itself, so an Order holds a list of Orders.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.velderen.general.AppUtils;

public class Order implements Serializable {
	public int id;
	public float totalPrice;
	public String datePosted;
	public ArrayList<Order> details = new ArrayList<Order>();
	public String status;

	public static Order fromJsonItem(JSONObject obj) {
		Order order = new Order();
		int aangekocht = AppUtils.getInt(obj, "id");
		String vendor = AppUtils.getSafeString(obj, "title");
		int paid = AppUtils.getInt(obj, "aantal");
		float shipping = AppUtils.getFloat(obj, "prijs");
		float tax = AppUtils.getFloat(obj, "pprise");
		return order;
	}

	public static Order fromJson(JSONObject obj) {
		Order order = new Order();

		order.status = AppUtils.getSafeString(obj, "status");
		order.totalPrice = AppUtils.getFloat(obj, "totalPrice");
		order.id = AppUtils.getInt(obj, "id");
		float totalShipping = AppUtils.getFloat(obj, "totalShipping");
		int totalProducts = AppUtils.getInt(obj, "totalProducts");
		order.datePosted = AppUtils.getSafeString(obj, "date_posted");

		// Any exception while reading details, such as a missing array or a non-object element, is
		// printed and swallowed. The order is still returned with its scalar fields set and with
		// whatever details were added before the failure.
		try {
			JSONArray detailArray = obj.getJSONArray("details");
			for (int i = 0; i < detailArray.length(); i++) {
				JSONObject record = detailArray.getJSONObject(i);
				Order detailOrder = Order.fromJsonItem(record);
				order.details.add(detailOrder);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return order;
	}
}
