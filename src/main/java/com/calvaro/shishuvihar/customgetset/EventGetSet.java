/*
 * Holds one event entry as strings (date, title, image, image id, detail, id) together with the
 * Context passed in. Callers use either the full constructor, or the empty one followed by
 * setters; each getter returns the value last stored, or null if it was never set.
 */
package com.calvaro.shishuvihar.customgetset;

import android.content.Context;

public class EventGetSet {
    private Context ctx;
    private String edate;
    private String eimageid;
    private String eimage;
    private String etitle;
    private String edetail;
    private String eid;

    /**
     * Arguments come as date, title, image, imageId, detail, id, which is not the field order, so
     * callers must match positions to this signature.
     */
    public EventGetSet(Context context, String date, String title, String image, String imageId, String detail, String id){

        this.ctx=context;
        this.etitle=title;
        this.edetail=detail;
        this.eid=id;
        this.edate=date;
        this.eimage=image;
        this.eimageid=imageId;
    }

    /**
     * Leaves every field null until the setters fill them.
     */
    public EventGetSet(){}

    public String getEdate() {
        return edate;
    }

    public void setEdate(String edate) {
        this.edate = edate;
    }

    public String getEtitle() {
        return etitle;
    }

    public void setEtitle(String etitle) {
        this.etitle = etitle;
    }

    public String getEdetail() {
        return edetail;
    }

    public void setEdetail(String edetail) {
        this.edetail = edetail;
    }

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public String getEimageid() {
        return eimageid;
    }

    public void setEimageid(String eimageid) {
        this.eimageid = eimageid;
    }

    public String getEimage() {
        return eimage;
    }

    public void setEimage(String eimage) {
        this.eimage = eimage;
    }
}
