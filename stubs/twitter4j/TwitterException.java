// Stand-in for twitter4j.TwitterException (twitter4j talks to Twitter's service, which can't be reached here).
package twitter4j;

public class TwitterException extends Exception {

    private final int statusCode;

    public TwitterException(String message, int statusCode) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
