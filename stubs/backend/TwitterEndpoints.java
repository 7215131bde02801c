// Stand-in for Twitter's service as twitter4j calls it (reached under /twitter/): OAuth sign-in and status posts. Twitter can't be reached here.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import backend.Backend.Reply;
import backend.Backend.Request;

/**
 * State: "twitterTokens" ([{token, secret, callback, verifier, screen_name, user_id, access}]) and "tweets"
 * ([{id, screen_name, text, created_at}]). oauth/request_token issues a request token for the callback,
 * oauth/authenticate is the sign-in page (POST oauth_token + screen_name sends the browser back to the
 * callback with a verifier), oauth/access_token swaps an approved token for an access token, and
 * 1.1/statuses/update.json posts for the access token's user. Signatures are not checked.
 */
public class TwitterEndpoints {

    public static void register(final Backend b) {
        b.route("twitter/oauth/request_token", r -> {
            String callback = oauth(r, "oauth_callback");
            if (oauth(r, "oauth_consumer_key") == null || callback == null) {
                return error(401, 32, "Could not authenticate you.");
            }
            JsonObject token = new JsonObject();
            token.addProperty("token", UUID.randomUUID().toString());
            token.addProperty("secret", UUID.randomUUID().toString());
            token.addProperty("callback", callback);
            synchronized (b.data) {
                b.array("twitterTokens").add(token);
            }
            return form("oauth_token=" + token.get("token").getAsString() + "&oauth_token_secret="
                    + token.get("secret").getAsString() + "&oauth_callback_confirmed=true");
        });

        b.route("twitter/oauth/authenticate", r -> {
            JsonObject token = b.find("twitterTokens", "token", r.param("oauth_token"));
            if (token == null || token.has("access")) {
                return Reply.html("<html><body><p>This page is no longer valid.</p></body></html>");
            }
            String name = r.param("screen_name");
            // Any non-empty screen_name is accepted without a password, unlike Twitter's sign-in
            // page, which requires the account's credentials.
            if (!"POST".equals(r.method()) || name == null || name.isEmpty()) {
                return Reply.html("<html><body><form method=\"post\"><input type=\"hidden\" name=\"oauth_token\" value=\""
                        + token.get("token").getAsString() + "\"><input name=\"screen_name\"><input type=\"submit\""
                        + " value=\"Authorize app\"></form></body></html>");
            }
            synchronized (b.data) {
                token.addProperty("verifier", UUID.randomUUID().toString());
                token.addProperty("screen_name", name);
                // Unlike Twitter, which assigns its own numeric user ids, this stub derives
                // user_id from the hash of the lower-cased screen name, so the same name always
                // gets the same id.
                token.addProperty("user_id", Math.abs((long) name.toLowerCase(Locale.ROOT).hashCode()));
            }
            return Reply.redirect(token.get("callback").getAsString() + "?oauth_token=" + token.get("token").getAsString()
                    + "&oauth_verifier=" + token.get("verifier").getAsString());
        });

        b.route("twitter/oauth/access_token", r -> {
            JsonObject token = b.find("twitterTokens", "token", oauth(r, "oauth_token"));
            String verifier = oauth(r, "oauth_verifier");
            if (token == null || token.has("access") || !token.has("verifier")
                    || !token.get("verifier").getAsString().equals(verifier)) {
                return error(401, 89, "Invalid or expired token.");
            }
            synchronized (b.data) {
                token.addProperty("access", UUID.randomUUID().toString());
            }
            return form("oauth_token=" + token.get("access").getAsString() + "&oauth_token_secret="
                    + UUID.randomUUID() + "&user_id=" + token.get("user_id").getAsLong() + "&screen_name="
                    + token.get("screen_name").getAsString());
        });

        b.route("twitter/1.1/statuses/update.json", r -> {
            JsonObject token = b.find("twitterTokens", "access", oauth(r, "oauth_token"));
            if (token == null) {
                return error(401, 89, "Invalid or expired token.");
            }
            String text = r.param("status");
            String name = token.get("screen_name").getAsString();
            JsonObject tweet = new JsonObject();
            synchronized (b.data) {
                for (JsonElement e : b.array("tweets")) {
                    JsonObject t = e.getAsJsonObject();
                    if (t.get("screen_name").getAsString().equals(name) && t.get("text").getAsString().equals(text)) {
                        return error(403, 187, "Status is a duplicate.");
                    }
                }
                tweet.addProperty("id", b.nextId("tweets", "id"));
                tweet.addProperty("screen_name", name);
                tweet.addProperty("text", text);
                tweet.addProperty("created_at", new SimpleDateFormat("EEE MMM dd HH:mm:ss ZZZZZ yyyy", Locale.ENGLISH).format(new Date()));
                b.array("tweets").add(tweet);
            }
            JsonObject user = new JsonObject();
            user.addProperty("id", token.get("user_id").getAsLong());
            user.addProperty("screen_name", name);
            user.addProperty("name", name);
            user.add("created_at", tweet.get("created_at"));
            // This status holds only id, text, created_at and a small user object, far fewer
            // fields than Twitter's real status object.
            JsonObject status = new JsonObject();
            status.add("id", tweet.get("id"));
            status.add("text", tweet.get("text"));
            status.add("created_at", tweet.get("created_at"));
            status.add("user", user);
            return Reply.json(status);
        });
    }

    /** A value of the request's OAuth Authorization header (oauth_x="..."), else the form parameter. */
    private static String oauth(Request r, String name) throws Exception {
        String header = r.header("Authorization");
        if (header != null && header.startsWith("OAuth ")) {
            for (String part : header.substring(6).split(",")) {
                String[] pair = part.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals(name)) {
                    return URLDecoder.decode(pair[1].replace("\"", ""), StandardCharsets.UTF_8.name());
                }
            }
        }
        return r.param(name);
    }

    private static Reply form(String body) {
        return new Reply(200, "application/x-www-form-urlencoded", body);
    }

    private static Reply error(int code, int twitterCode, String message) {
        return new Reply(code, "application/json", "{\"errors\":[{\"code\":" + twitterCode + ",\"message\":\"" + message + "\"}]}");
    }
}
