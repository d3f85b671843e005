// Stand-in for the Play Billing library's product id holder (obfuscated name); see README.
package c.b.a.a;

/** One product id of a details query. */
public class u {
    final String a;

    public u(String id) {
        a = id;
    }
}
