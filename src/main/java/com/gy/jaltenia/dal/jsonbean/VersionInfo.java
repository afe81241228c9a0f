package com.gy.jaltenia.dal.jsonbean;

import java.io.Serializable;

/**
 * The version check's result: update is NO when the app is current, and latest tells the
 * newest version.
 */
public class VersionInfo implements Serializable {
    private String update;
    private Latest latest;

    public String getUpdate() {
        return update;
    }

    public Latest getLatest() {
        return latest;
    }

    public static class Latest implements Serializable {
        private String version;
        private String changelog;
        private String url;

        public String getVersion() {
            return version;
        }

        public String getChangelog() {
            return changelog;
        }

        public String getUrl() {
            return url;
        }
    }
}
