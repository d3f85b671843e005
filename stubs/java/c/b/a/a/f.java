// Stand-in for the Play Billing library's BillingResult (obfuscated name); see README.
package c.b.a.a;

/** A response code (0 is OK) and its debug message. */
public class f {
    public int a;
    public String b;
}
