/*
 * Receives Firebase Cloud Messaging callbacks: incoming messages are only logged, and each
 * refreshed token is logged and stored for the push-notification code.
 */
package app.push;

import app.log.DebugLogger;

import com.lannotro.ftt.FTTPushNotifications;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class PushMessagingService extends FirebaseMessagingService
{
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        DebugLogger.log("FTTPushReceiver", remoteMessage.toString());
        DebugLogger.log("FTTPushReceiver", "Message should be handled in derrived class");
    }

    @Override
    public void onNewToken(String token)
    {
        DebugLogger.log("FTTPushReceiver", "Refreshed token: " + token);
        // The newest token replaces the previous one in a static field, so readers see only the
        // latest token.
        FTTPushNotifications.token = token;
    }
}
