/*
 * Holds the app key and secret passed to SDK init, and the event and behavior keys that the
 * lottery screen sends.
 */
package telnevex.define;

public class TestConstants {
    public static final String APPKEY = "YOUR_APP_KEY";
    public static final String APP_SECRET = "YOUR_APP_SECRET";
    public static final String BAODIAN_SECRET_KEY = "YOUR_APP_SECRET";

    public static final String LOTTERY_EVENTKEY = "testsdk2en";
    public static final String LOTTERY_BEHAVIORKEY = "test";
}
