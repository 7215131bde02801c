/*
 * Copies the id, email and name parts of a Graph /me JSON object into a holder that exposes only
 * getters.
 */
package app.login;

import org.json.JSONObject;

/**
 * The Facebook member, as the Graph /me request returns it (fields id,name,email,first_name,last_name)
 */
public class FacebookUser {

	private String id;
	private String email;
	private String firstName;
	private String lastName;

	public static FacebookUser fromJson(JSONObject json) {
		FacebookUser user = new FacebookUser();
		// optString with an empty default turns a missing key into an empty string, so a user
		// built here never returns null from its getters.
		user.id = json.optString("id", "");
		user.email = json.optString("email", "");
		user.firstName = json.optString("first_name", "");
		user.lastName = json.optString("last_name", "");
		return user;
	}

	public String getId() {
		return id;
	}

	public String getEmail() {
		return email;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}
}
