package in.welnevia.global.gym.software;

/**
 * Fields are public and not final; requests read them at call time, so runtime changes apply.
 */
public class Config {

    /**
     * The server's API address: absolute, ending in "/api/". SplashActivity restores the one the
     * user chose ("api_domain"); this default is the gym server's stand-in on this machine.
     */
    public static String API_ADDRESS = "http://127.0.0.1:8080/api/";

    /**
     * Sent as the "api_key" parameter of every request these screens build.
     */
    public static String API_KEY = "gym-standin-key";

    public static String DEFAULT_TRACKER_TIME_RANGE = "5";

    public static String DEFAULT_TRACKER_TIME_INTERVAL = "1";
}
