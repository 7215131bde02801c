// Stand-in for twitter4j.auth.AccessToken (twitter4j talks to Twitter's service, which can't be reached here).
package twitter4j.auth;

public class AccessToken {

    private final String token;
    private final String tokenSecret;
    private final String screenName;

    public AccessToken(String token, String tokenSecret) {
        this(token, tokenSecret, null);
    }

    public AccessToken(String token, String tokenSecret, String screenName) {
        this.token = token;
        this.tokenSecret = tokenSecret;
        this.screenName = screenName;
    }

    public String getToken() {
        return token;
    }

    public String getTokenSecret() {
        return tokenSecret;
    }

    public String getScreenName() {
        return screenName;
    }
}
