/*
 * Serializable order summary whose id, total, status, shipping and date are all kept as strings.
 */
package app.model;

import java.io.Serializable;

public class OrderSummary implements Serializable {
	public String orderId;
	public String total;
	public String status;
	public String shipping;
	public String date;
}
