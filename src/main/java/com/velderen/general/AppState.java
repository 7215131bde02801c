/*
 * Process-wide static values: a screen density that stays -1 until it is set, and a user id.
 */
package com.velderen.general;

public class AppState {
	public static float density = -1;
	public static int userId;
}
