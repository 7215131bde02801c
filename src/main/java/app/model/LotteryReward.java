/*
 * One lottery reward: its position, product text and cash-back amount, filled by Lottery.fromJson.
 */
package app.model;

public class LotteryReward {

	public int position;
	public String product;
	public float cashBack;
}
