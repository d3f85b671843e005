package app.ads;

/**
 * One Facebook friend's fields. All start null and nothing validates them.
 */
public class FacebookFriend
{
	public String id;
	public String name;
	public String firstName;
	public String lastName;
	public String pictureUrl;
}
