/*
 * Turns image URLs from server data into absolute http URLs. The domain list and replacement rules
 * come from ConfigPresenter on first use and are then held in static fields shared by all callers.
 */
package com.dorrevik.mt.presenter;

import com.dorrevik.mt.presenter.config.ConfigPresenter;
import com.dorrevik.mt.presenter.model.config.UrlReplacement;
import com.dorrevik.mt.util.StringUtil;

import java.util.List;

public class ImageUrlBuilder {
    private static List<String> domains;
    private static List<UrlReplacement> replacements;

    public static String resolveUrl(String rawUrl) {
        // If getDomains returns null, the config is read again on the next call.
        if (domains == null) {
            ConfigPresenter presenter = new ConfigPresenter();
            domains = presenter.getDomains();
            replacements = presenter.getUrlReplacement();
        }
        if (StringUtil.isEmpty(rawUrl)){
            return  null;
        }
        else if (rawUrl.startsWith("https:"))
        {
            // An https URL is switched to http and returned without any replacement rule being
            // applied.
            rawUrl = rawUrl.replace("https://", "http://");
        }
        else if (!rawUrl.startsWith("http:")) {
            if (domains != null && replacements != null) {
                // The domain is picked by the first character of the URL's hash
                String md5 = StringUtil.md5(rawUrl);
                // Falls back to 0 when the hash is empty. Example: a hash that starts with 'c'
                // (99) and a list of 4 domains give index 99 % 4 = 3.
                int md5Char = !StringUtil.isEmpty(md5) ? md5.substring(0, 1).toCharArray()[0] : 0;
                int index = md5Char % domains.size();
                for (UrlReplacement replacement : replacements) {
                    int replacePos = rawUrl.indexOf(replacement.getSearch());
                    if (replacePos != -1 && replacePos <= 1) {
                        rawUrl = "http://" + replacement.getReplace().replace("{domain}", domains.get(index))
                                + rawUrl.substring(replacePos + replacement.getSearch().length(), rawUrl.length());
                        break;
                    }
                }
            }
            rawUrl = rawUrl.startsWith("http:") ? rawUrl : "http:" + rawUrl;
        }
        return rawUrl;
    }
}
