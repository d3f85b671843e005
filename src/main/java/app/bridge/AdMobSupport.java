/*
 * Configures the app's AdMob support with a rewarded and an interstitial ad unit and per-slot
 * reward and type settings, and keeps AdMob initialisation to a single run.
 */
package app.bridge;

import com.lannotro.ftt.FTTAdSupport;
import com.lannotro.ftt.FTTMainActivity;

public class AdMobSupport extends FTTAdSupport
{
    public AdMobSupport()
    {
        rewardedAdUnitId = "ca-app-pub-0000000000000000/0000000000";
        interstitialAdUnitId = "ca-app-pub-0000000000000000/1111111111";

        // Both arrays hold five entries: the first four have reward 10 and type 0, and the last
        // has reward 0 and type 1.
        rewardAmounts = new int[]{ 10, 10, 10, 10, 0};
        adTypes = new int[]{   0, 0, 0, 0, 1 };
    }

    @Override
    public void InitialiseAdMob()
    {
		//only initialise AdMob once; the flag is set before the super call
		if (!adMobInitialised)
		{
			adMobInitialised = true;
            super.InitialiseAdMob();
		}
    }

    @Override
    public void applyPrivacyConsent(FTTMainActivity activity)
    {
        super.applyPrivacyConsent(activity);
    }

}
