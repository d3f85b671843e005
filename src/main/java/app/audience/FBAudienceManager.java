package app.audience;

/**
 * The Facebook audience manager slot of FTTMainActivity. No member of it is used in this version,
 * and GetFBAudienceManager hands out whatever is set (null unless a subclass sets one).
 */
public class FBAudienceManager
{
}
