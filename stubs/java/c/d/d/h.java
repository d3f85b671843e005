// Stand-in for FirebaseOptions (obfuscated name); see README.
package c.d.d;

/** The options an app is initialised with; the three middle ones are not used here. */
public class h {
    final String applicationId;
    final String apiKey;
    final String databaseUrl;
    final String projectId;

    public h(String applicationId, String apiKey, String databaseUrl, String unused1, String unused2, String unused3, String projectId) {
        this.applicationId = applicationId;
        this.apiKey = apiKey;
        this.databaseUrl = databaseUrl;
        this.projectId = projectId;
    }
}
