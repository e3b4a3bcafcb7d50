/*
 * Holds the four string fields of the update-check reply with plain accessors; nothing here
 * compares versions or interprets isforce.
 */
package com.lanlevio.ujia.main.entity;

import com.lanlevio.ujia.httpnetwork.BaseApiCallResult;

/**
 * Reply of the update check. isforce "1" means the update is required.
 */
public class UpdateBean extends BaseApiCallResult {

    private String version;
    private String url;
    /**
     * Text, not a boolean, so the required case is a string comparison with "1"; the field is null
     * until set.
     */
    private String isforce;
    private String content;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIsforce() {
        return isforce;
    }

    public void setIsforce(String isforce) {
        this.isforce = isforce;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
