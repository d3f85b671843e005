// Stand-in for FirebaseOptions; see README.
package com.google.firebase;

/** The options an app is initialised with; the three middle ones are not kept here. */
public class FirebaseOptions {
    final String applicationId;
    final String apiKey;
    final String databaseUrl;
    final String projectId;

    public FirebaseOptions(String applicationId, String apiKey, String databaseUrl, String gaTrackingId, String gcmSenderId, String storageBucket, String projectId) {
        this.applicationId = applicationId;
        this.apiKey = apiKey;
        this.databaseUrl = databaseUrl;
        this.projectId = projectId;
    }
}
