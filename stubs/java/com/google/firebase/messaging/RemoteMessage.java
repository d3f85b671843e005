// Stand-in for Firebase Cloud Messaging's RemoteMessage; see README.
package com.google.firebase.messaging;

import android.os.Bundle;

/** A message; a holds its data. */
public class RemoteMessage {
    public final Bundle a;

    public RemoteMessage(Bundle a) {
        this.a = a;
    }
}
