// Stand-in for Twitter's service (OAuth sign-in and status posts), kept in memory: Twitter can't be reached here.
package twitter4j;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * What Twitter's servers do for the app: issue request tokens, let a user approve them on the sign-in page
 * (played by {@link #approve}), exchange an approved token for an access token and keep the posted statuses.
 */
public final class TwitterStandIn {

    public static final String AUTHENTICATE_URL = "standin-twitter://oauth/authenticate?oauth_token=";

    private static final Map<String, String> callbacks = new HashMap<>();
    private static final Map<String, String[]> approvals = new HashMap<>();   // request token -> {verifier, screen name}
    private static final Map<String, String> accessTokens = new HashMap<>();   // access token -> screen name
    private static final Map<String, List<String>> statuses = new HashMap<>(); // screen name -> posted texts

    private TwitterStandIn() {
    }

    static synchronized String issueRequestToken(String consumerKey, String callbackUrl) throws TwitterException {
        if (consumerKey == null || consumerKey.isEmpty()) {
            throw new TwitterException("Could not authenticate you.", 401);
        }
        String token = UUID.randomUUID().toString();
        callbacks.put(token, callbackUrl);
        return token;
    }

    /**
     * The user signs in on Twitter's page and allows the app: returns the URL Twitter then sends the
     * browser to (the app's callback with the verifier).
     */
    public static synchronized String approve(String requestToken, String screenName) {
        String callback = callbacks.get(requestToken);
        if (callback == null) {
            throw new IllegalArgumentException("unknown request token");
        }
        String verifier = UUID.randomUUID().toString();
        approvals.put(requestToken, new String[]{verifier, screenName});
        return callback + "?oauth_token=" + requestToken + "&oauth_verifier=" + verifier;
    }

    static synchronized String[] exchange(String requestToken, String verifier) throws TwitterException {
        String[] approval = approvals.remove(requestToken);
        if (approval == null || !approval[0].equals(verifier)) {
            throw new TwitterException("Invalid / expired Token", 401);
        }
        callbacks.remove(requestToken);
        String accessToken = UUID.randomUUID().toString();
        accessTokens.put(accessToken, approval[1]);
        return new String[]{accessToken, UUID.randomUUID().toString(), approval[1]};
    }

    static synchronized String post(String accessToken, String text) throws TwitterException {
        String screenName = accessToken == null ? null : accessTokens.get(accessToken);
        if (screenName == null) {
            throw new TwitterException("Invalid or expired token.", 401);
        }
        List<String> list = statuses.get(screenName);
        if (list == null) {
            list = new ArrayList<>();
            statuses.put(screenName, list);
        }
        if (list.contains(text)) {
            throw new TwitterException("Status is a duplicate.", 403);
        }
        list.add(text);
        return screenName;
    }

    /** The statuses a user has posted, oldest first. */
    public static synchronized List<String> statuses(String screenName) {
        List<String> list = statuses.get(screenName);
        return list == null ? new ArrayList<String>() : new ArrayList<>(list);
    }
}
