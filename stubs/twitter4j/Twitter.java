// Stand-in for twitter4j.Twitter (its calls go to the in-memory TwitterStandIn instead of Twitter's service).
package twitter4j;

import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

public class Twitter {

    private String consumerKey;
    private AccessToken accessToken;

    Twitter() {
    }

    public void setOAuthConsumer(String consumerKey, String consumerSecret) {
        this.consumerKey = consumerKey;
    }

    public void setOAuthAccessToken(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public RequestToken getOAuthRequestToken(String callbackURL) throws TwitterException {
        return new RequestToken(TwitterStandIn.issueRequestToken(consumerKey, callbackURL), "");
    }

    public AccessToken getOAuthAccessToken(RequestToken requestToken, String oauthVerifier) throws TwitterException {
        String[] granted = TwitterStandIn.exchange(requestToken.getToken(), oauthVerifier);
        accessToken = new AccessToken(granted[0], granted[1], granted[2]);
        return accessToken;
    }

    public Status updateStatus(String status) throws TwitterException {
        String screenName = TwitterStandIn.post(accessToken == null ? null : accessToken.getToken(), status);
        return new Status(status, screenName);
    }
}
