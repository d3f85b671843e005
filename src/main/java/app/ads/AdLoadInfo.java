/*
 * Plain mutable record of one ad unit's load status, errors and retries.
 */
package app.ads;

public class AdLoadInfo {
    public String adUnitId;
    public int status;
    public int errorCode;
    public boolean loaded;
    public int retryCount;
    public String message;
}
