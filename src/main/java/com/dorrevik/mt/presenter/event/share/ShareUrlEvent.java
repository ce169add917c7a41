/*
 * Carries a ShareUrl to event listeners; unlike most events here it also has a setter, so the
 * carried value can be replaced after construction.
 */
package com.dorrevik.mt.presenter.event.share;

import com.dorrevik.mt.presenter.event.Event;
import com.dorrevik.mt.presenter.model.share.ShareUrl;

public class ShareUrlEvent implements Event {
    private ShareUrl shareUrl;

    public ShareUrlEvent(ShareUrl shareUrl) {
        this.shareUrl = shareUrl;
    }

    public ShareUrl getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(ShareUrl shareUrl) {
        this.shareUrl = shareUrl;
    }
}
