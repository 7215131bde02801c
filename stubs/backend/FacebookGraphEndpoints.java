// Stand-in for Facebook's Graph API (reached under /graph/): the /me profile of an access token and the removal of the app's permissions. Facebook can't be reached here.
package backend;

import com.google.gson.JsonObject;


import backend.Backend.Reply;

/**
 * State (from stubs/backend/social.json): "facebookUsers", each with the accessToken Facebook gave the
 * app for that user and the profile fields the app asks for (id, name, email, first_name, last_name).
 * GET graph/VERSION/me?access_token=T answers the profile as Graph does; DELETE graph/VERSION/me/permissions
 * takes the app's access away (the token stops working).
 */
public class FacebookGraphEndpoints {

    public static void register(final Backend b) {
        b.seed("social.json");
        b.route("graph/", r -> {
            String path = r.rest().replaceFirst("^v[0-9.]+/", "");
            String token = r.value("access_token");
            JsonObject user = token == null ? null : b.find("facebookUsers", "accessToken", token);
            if (user == null || user.has("revoked")) {
                return new Reply(400, "application/json",
                        "{\"error\":{\"message\":\"Invalid OAuth access token.\",\"type\":\"OAuthException\",\"code\":190}}");
            }
            if (path.equals("me/permissions") && ("DELETE".equalsIgnoreCase(r.method()) || "delete".equalsIgnoreCase(r.value("method")))) {
                synchronized (b.data) {
                    user.addProperty("revoked", true);
                }
                return new Reply(200, "application/json", "{\"success\":true}");
            }
            if (path.equals("me")) {
                JsonObject profile = new JsonObject();
                String fields = r.value("fields");
                for (String field : (fields == null ? "id,name" : fields).split(",")) {
                    if (user.has(field.trim())) {
                        profile.add(field.trim(), user.get(field.trim()));
                    }
                }
                return Reply.json(profile);
            }
            return new Reply(404, "application/json", "{\"error\":{\"message\":\"Unknown path components: /" + path + "\",\"code\":2500}}");
        });
    }
}
