/*
 * Carries a VersionInfo to event listeners; the value comes from the constructor and can be
 * replaced later through the setter.
 */
package com.dorrevik.mt.presenter.event.version;

import com.dorrevik.mt.presenter.event.Event;
import com.dorrevik.mt.presenter.model.version.VersionInfo;

public class VersionInfoEvent implements Event {
    private VersionInfo versionInfo;

    public VersionInfoEvent(VersionInfo versionInfo) {
        this.versionInfo = versionInfo;
    }

    public VersionInfo getVersionInfo() {
        return versionInfo;
    }

    public void setVersionInfo(VersionInfo versionInfo) {
        this.versionInfo = versionInfo;
    }
}
