package app.ads;

/**
 * Plain holder for five public strings. All start null and nothing validates them.
 */
public class StringHolder
{
	public String firstValue;
	public String secondValue;
	public String thirdValue;
	public String fourthValue;
	public String fifthValue;
}
