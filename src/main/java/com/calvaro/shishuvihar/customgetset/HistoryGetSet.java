/*
 * Holds one history entry as strings (title, image, image id, detail, id), with no date, together
 * with the Context passed in. Callers use either the full constructor, or the empty one followed
 * by setters; each getter returns the value last stored, or null.
 */
package com.calvaro.shishuvihar.customgetset;

import android.content.Context;

public class HistoryGetSet {
    private Context ctx;
    private String htitle;
    private String himage;
    private String himage_id;
    private String hdetail;
    private String hid;

    /**
     * Arguments come as title, image, imageId, detail, id; positions must match this signature,
     * not the field order.
     */
    public HistoryGetSet(Context context, String title, String image, String imageId, String detail, String id){

        this.ctx=context;
        this.htitle=title;
        this.hdetail=detail;
        this.hid=id;
        this.himage=image;
        this.himage_id=imageId;
    }

    /**
     * Leaves every field null until the setters fill them.
     */
    public HistoryGetSet(){}

    public String getHtitle() {
        return htitle;
    }

    public void setHtitle(String htitle) {
        this.htitle = htitle;
    }

    public String getHdetail() {
        return hdetail;
    }

    public void setHdetail(String hdetail) {
        this.hdetail = hdetail;
    }

    public String getHid() {
        return hid;
    }

    public void setHid(String hid) {
        this.hid = hid;
    }

    public String getHimage_id() {
        return himage_id;
    }

    public void setHimage_id(String himage_id) {
        this.himage_id = himage_id;
    }

    public String getHimage() {
        return himage;
    }

    public void setHimage(String himage) {
        this.himage = himage;
    }
}
