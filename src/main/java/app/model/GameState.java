/*
 * Plain holder for one game iteration: ids, winner, drawn numbers and timing strings.
 */
package app.model;

public class GameState {
	public int iterationId;
	public int gameId;
	public int winnerId;
	public String winDate;
	public String todayNums;
	public int isCashed;
	public String totalDrawn;
	public String dateCreated;
	public String sec;
	public String nextIteration;
}
