/*
 * Stand-in for the Umeng update SDK's UpdateResponse (not served by any registry): the newer
 * version that a check found, read from the stand-in's data file latest.properties.
 */
package com.umeng.update;

public class UpdateResponse {

    public final String version;
    public final String updateLog;
    /** the APK's path on the server */
    public final String path;

    public UpdateResponse(String version, String updateLog, String path) {
        this.version = version;
        this.updateLog = updateLog;
        this.path = path;
    }
}
