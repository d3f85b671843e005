package app.ads;

import com.lannotro.ftt.FTTPushNotifications;

import app.lib.messaging.instanceid.InstanceIdResult;
import app.lib.platform.services.tasks.SuccessListener;
import base.util.logging.DebugLogger;

public class PushTokenListener implements SuccessListener {

  public PushTokenListener(FTTPushNotifications ignored) {
  }

  @Override
  public void onSuccess(Object result) {
    // The result must be an InstanceIdResult, or the cast throws. Each new token replaces the
    // previous value of FTTPushNotifications.deviceToken.
    String newToken = ((InstanceIdResult) result).getToken();
    DebugLogger.logInfo("FTTPushNotifications", "Device Token: " + newToken);
    FTTPushNotifications.deviceToken = newToken;
  }
}
