// Stand-in for Facebook's Graph API (reached under /graph/): the /me profile of an access token and the removal of the app's permissions. Facebook can't be reached here.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import backend.Backend.Reply;

/**
 * State (from stubs/backend/social.json): "facebookUsers", each with the accessToken Facebook gave the
 * app for that user and the profile fields the app asks for (id, name, email, first_name, last_name).
 * GET graph/VERSION/me?access_token=T answers the profile as Graph does; DELETE graph/VERSION/me/permissions
 * takes the app's access away (the token stops working).
 */
public class FacebookGraphEndpoints {

    public static void register(final Backend b) {
        seed(b);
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

    /** Adds the sections of social.json that the state does not have yet. */
    private static void seed(Backend b) {
        File file = new File(new File(System.getProperty("backend.seed", "stubs/backend/seed.json")).getParentFile(), "social.json");
        try (InputStream in = file.exists() ? Files.newInputStream(file.toPath())
                : FacebookGraphEndpoints.class.getResourceAsStream("/backend/social.json")) {
            if (in == null) {
                return;
            }
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                JsonObject social = JsonParser.parseReader(reader).getAsJsonObject();
                synchronized (b.data) {
                    for (Map.Entry<String, JsonElement> section : social.entrySet()) {
                        if (!b.data.has(section.getKey())) {
                            b.data.add(section.getKey(), section.getValue());
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new RuntimeException("social.json could not be read", e);
        }
    }
}
