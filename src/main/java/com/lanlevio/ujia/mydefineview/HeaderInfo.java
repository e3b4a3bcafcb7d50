/*
 * One avatar entry for HeaderImageView: display name, image uri, an id, and the bitmap loaded into
 * it.
 */
package com.lanlevio.ujia.mydefineview;

import android.graphics.Bitmap;

import java.io.Serializable;

public class HeaderInfo implements Serializable {

    public String presentName;
    public String uri;
    public Bitmap bitmap;

    public long id;

    /**
     * Keeps only the last character of a longer name, so "abc" becomes "c"; a null name fails at
     * length(). The two-argument constructor keeps the name whole and leaves id at 0.
     */
    public HeaderInfo(String presentName, String uri, long id) {
        this.presentName = presentName.length()>1?presentName.substring(presentName.length()-1,presentName.length()):presentName;
        this.uri = uri;
        this.id = id;
    }

    public HeaderInfo(String presentName, String uri) {
        this.presentName = presentName;
        this.uri = uri;
    }
}
