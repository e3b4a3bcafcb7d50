/*
 * Wraps an UploadImgBean, held in its resp field, with a plain getter and setter.
 */
package com.lanlevio.ujia.main.entity;

public class UploadImageResp {
    private UploadImgBean resp;

    public UploadImgBean getResp() {
        return resp;
    }

    public void setResp(UploadImgBean resp) {
        this.resp = resp;
    }
}
