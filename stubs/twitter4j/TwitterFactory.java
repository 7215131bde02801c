// Stand-in for twitter4j.TwitterFactory (twitter4j talks to Twitter's service, which can't be reached here).
package twitter4j;

public class TwitterFactory {

    public Twitter getInstance() {
        return new Twitter();
    }
}
