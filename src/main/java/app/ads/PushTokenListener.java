/*
 * Receives the instance ID result, logs its token and stores it in
 * FTTPushNotifications.deviceToken. The constructor argument is not kept.
 */
package app.ads;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.InstanceIdResult;
import com.lannotro.ftt.FTTPushNotifications;

import app.log.DebugLogger;

public class PushTokenListener implements OnSuccessListener {

  public PushTokenListener(FTTPushNotifications ignored) {
  }

  @Override
  public void onSuccess(Object result) {
    // Any result that isn't an InstanceIdResult throws ClassCastException here.
    String newToken = ((InstanceIdResult) result).getToken();
    DebugLogger.logInfo("FTTPushNotifications", "Device Token: " + newToken);
    FTTPushNotifications.deviceToken = newToken;
  }
}
