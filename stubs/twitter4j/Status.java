// Stand-in for twitter4j.Status (twitter4j talks to Twitter's service, which can't be reached here).
package twitter4j;

public class Status {

    private final String text;
    private final String screenName;

    Status(String text, String screenName) {
        this.text = text;
        this.screenName = screenName;
    }

    public String getText() {
        return text;
    }

    public String getScreenName() {
        return screenName;
    }
}
