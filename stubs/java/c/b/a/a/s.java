// Stand-in for the Play Billing library's result constants (obfuscated name); see README.
package c.b.a.a;

/** The results the client reports: the store's response codes, each named in its message. */
public class s {
    public static final f b = r(3, "BILLING_UNAVAILABLE");
    public static final f c = r(5, "DEVELOPER_ERROR: already connecting");
    public static final f e = r(5, "DEVELOPER_ERROR: no product type");
    public static final f f = r(-2, "FEATURE_NOT_SUPPORTED: extra params");
    public static final f g = r(-2, "FEATURE_NOT_SUPPORTED: offer id tokens");
    public static final f h = r(6, "ERROR");
    public static final f i = r(0, "OK");
    public static final f j = r(-1, "SERVICE_DISCONNECTED");
    public static final f k = r(-3, "SERVICE_TIMEOUT");
    public static final f l = r(-2, "FEATURE_NOT_SUPPORTED: subscriptions");
    public static final f m = r(-2, "FEATURE_NOT_SUPPORTED: subscription update");
    public static final f n = r(-2, "FEATURE_NOT_SUPPORTED: multi-item purchases");

    /** A result of this code and message. */
    static f r(int code, String message) {
        f result = new f();
        result.a = code;
        result.b = message;
        return result;
    }
}
