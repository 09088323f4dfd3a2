package im.huimai.app.common;

/**
 * The app's server addresses. One setting points them all at the backend: the system property
 * "huimai.server", by default this machine's port 8686.
 */
public final class Constant {
    /** REST API root. */
    public static final String SERVER_URL = System.getProperty("huimai.server", "http://localhost:8686");
    /** Image host: paths built by StringUtils are appended to it. */
    public static final String deviceId = SERVER_URL + "/img";
    public static final String IMAGE_BASE_URL = deviceId;
    public static final String b = deviceId;
    /** Server root of the ticket QR-code images. */
    public static final String a = SERVER_URL;
    /** Web root of the conference description pages. */
    public static final String channelId = SERVER_URL + "/descript/";

    private Constant() {
    }
}
