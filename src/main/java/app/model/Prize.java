/*
 * Serializable pair of a reward value and its type, kept in Competition2.rewards.
 */
package app.model;

import java.io.Serializable;

public class Prize implements Serializable {
	public String reward;
	public String rewardType;
}
