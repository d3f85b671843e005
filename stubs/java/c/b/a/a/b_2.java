// Stand-in for the Play Billing library's BillingClient (obfuscated name); see README.
package c.b.a.a;

/** The billing client; {@link c_2} is the one kind. */
public abstract class b_2 {
}
