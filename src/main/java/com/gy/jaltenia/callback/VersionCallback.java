/*
 * Adds a version-check outcome to ResultCallback, used by checkVersion.
 */
package com.gy.jaltenia.callback;

import com.gy.jaltenia.dal.jsonbean.VersionInfo;

public interface VersionCallback extends ResultCallback {
    public void onVersionChecked(boolean hasNewVersion, VersionInfo versionInfo);
}
