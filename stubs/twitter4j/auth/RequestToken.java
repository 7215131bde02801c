// Stand-in for twitter4j.auth.RequestToken (twitter4j talks to Twitter's service, which can't be reached here).
package twitter4j.auth;

import twitter4j.TwitterStandIn;

public class RequestToken {

    private final String token;
    private final String tokenSecret;

    public RequestToken(String token, String tokenSecret) {
        this.token = token;
        this.tokenSecret = tokenSecret;
    }

    public String getToken() {
        return token;
    }

    public String getTokenSecret() {
        return tokenSecret;
    }

    public String getAuthenticationURL() {
        return TwitterStandIn.AUTHENTICATE_URL + token;
    }
}
