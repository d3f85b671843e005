/*
 * Receives Adjust attribution changes and, when the analytics manager has a Kinesis recorder,
 * saves an INSTALL_SOURCE event through it. It then always passes the tracker name and stage to
 * native code.
 */
package app.ads;

import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.OnAttributionChangedListener;
import com.lannotro.ftt.FTTAdjustTracker;
import com.lannotro.ftt.FTTAnalyticsManager;
import com.lannotro.ftt.FTTJNI;
import com.lannotro.ftt.FTTMainActivity;

import app.log.DebugLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class AttributionListener implements OnAttributionChangedListener {
  @Override
  public void onAttributionChanged(AdjustAttribution attribution) {
    FTTAnalyticsManager analyticsManager = (FTTAnalyticsManager)FTTMainActivity.GetAnalyticsManager();
    // Stage joins campaign and ad group, so campaign "spring" with ad group "a" gives "spring::a".
    String stage = attribution.campaign+"::"+attribution.adgroup;
    String source = attribution.trackerName;
    String type = attribution.network;
    String campaign = attribution.adid;
    if(analyticsManager.kinesisRecorder != null ){
      JSONObject event = analyticsManager.kinesisRecorder.createEvent("INSTALL_SOURCE", source, type, stage, campaign, 0L);
      if(event != null ){
        try {
          // The event is saved as JSON text indented by four spaces.
          analyticsManager.kinesisRecorder.saveEvent(event.toString(4));
        } catch(JSONException e){
          DebugLogger.logError("FTTAWSKinesisFirehose", "JSONException" + e);
        }
      }
    }
    // Runs even when no recorder exists or the save failed.
    FTTJNI.InstallSourceCB(attribution.trackerName, stage);
  }

  /**
   * The tracker argument is not kept.
   */
  public AttributionListener(FTTAdjustTracker fttAdjustTracker) {
  }
}
