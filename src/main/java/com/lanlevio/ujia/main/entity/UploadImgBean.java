/*
 * Extends Resp with a single fileurl string and its getter and setter.
 */
package com.lanlevio.ujia.main.entity;

import com.lanlevio.ujia.httpnetwork.Resp;

public class UploadImgBean extends Resp{

    private String fileurl;

    public String getFileurl() {
        return fileurl;
    }

    public void setFileurl(String fileurl) {
        this.fileurl = fileurl;
    }
}
