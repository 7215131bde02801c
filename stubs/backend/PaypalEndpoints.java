// Stand-in for PayPal's OAuth token endpoint (authorization code -> access token) and its OpenID Connect user-info endpoint, at the paths ApiEndpoints gives them under the base URL.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;

import backend.Backend.Reply;

/**
 * State: "paypalAccounts" (account.json: [{user_id, name, email, verified_account, optional code}]),
 * "paypalTokens" (object: access token -> index of the account). An authorization code is traded for a
 * token once; the account is the one seeded with that code, else the first.
 */
public class PaypalEndpoints {

    private static final SecureRandom RANDOM = new SecureRandom();

    public static void register(final Backend b) {
        b.route("paypal/v1/oauth2/token", r -> {
            String auth = r.header("Authorization");
            if (auth == null || !auth.startsWith("Basic ")) {
                return error(401, "invalid_client", "Client Authentication failed");
            }
            if (!"authorization_code".equals(r.value("grant_type"))) {
                return error(400, "unsupported_grant_type", "Grant type is not supported");
            }
            String code = r.value("code");
            synchronized (b.data) {
                JsonObject used = b.object("paypalUsedCodes");
                if (code == null || code.trim().isEmpty() || used.has(code)) {
                    return error(400, "invalid_grant", "Invalid authorization code");
                }
                int account = 0;
                for (int i = 0; i < b.array("paypalAccounts").size(); i++) {
                    if (code.equals(Backend.string(b.array("paypalAccounts").get(i).getAsJsonObject(), "code"))) {
                        account = i;
                    }
                }
                String token = "A21" + Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
                used.addProperty(code, true);
                b.object("paypalTokens").addProperty(token, account);
                JsonObject o = new JsonObject();
                o.addProperty("scope", "openid email");
                o.addProperty("access_token", token);
                o.addProperty("token_type", "Bearer");
                o.addProperty("expires_in", 28800);
                o.addProperty("refresh_token", "R23" + Long.toHexString(RANDOM.nextLong()));
                return Reply.json(o);
            }
        });

        b.route("paypal/v1/identity/openidconnect/userinfo/", r -> {
            String auth = r.header("Authorization");
            String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : "";
            synchronized (b.data) {
                JsonElement account = b.object("paypalTokens").get(token);
                if (account == null) {
                    return error(401, "invalid_token", "The access token is invalid");
                }
                JsonObject user = b.array("paypalAccounts").get(account.getAsInt()).getAsJsonObject().deepCopy();
                user.remove("code");
                return Reply.json(user);
            }
        });
    }

    private static Reply error(int code, String error, String description) {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        o.addProperty("error_description", description);
        return new Reply(code, "application/json", Backend.GSON.toJson(o));
    }
}
