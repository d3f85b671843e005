// Stand-in for the Play Billing library's ConsumeParams (obfuscated name); see README.
package c.b.a.a;

/** What to consume: the purchase token. */
public class g {
    public String a;
}
