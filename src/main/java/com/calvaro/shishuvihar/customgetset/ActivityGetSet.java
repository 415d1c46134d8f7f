/*
 * Holds one activity entry as strings (date, title, image, image id, detail, id) together with the
 * Context passed in. Callers use either the full constructor, or the empty one followed by
 * setters; each getter returns the value last stored, or null if it was never set.
 */
package com.calvaro.shishuvihar.customgetset;

import android.content.Context;

public class ActivityGetSet {
    private Context ctx;
    private String adate;
    private String aimageid;
    private String aimage;
    private String atitle;
    private String adetail;
    private String aid;

    /**
     * Arguments come as date, title, image, imageId, detail, id, which is not the field order, so
     * callers must match positions to this signature.
     */
    public ActivityGetSet(Context context, String date, String title, String image, String imageId, String detail, String id){

        this.ctx=context;
        this.atitle=title;
        this.adetail=detail;
        this.aid=id;
        this.adate=date;
        this.aimage=image;
        this.aimageid=imageId;
    }

    /**
     * Leaves every field null until the setters fill them.
     */
    public ActivityGetSet(){}

    public String getAdate() {
        return adate;
    }

    public void setAdate(String adate) {
        this.adate = adate;
    }

    public String getAtitle() {
        return atitle;
    }

    public void setAtitle(String atitle) {
        this.atitle = atitle;
    }

    public String getAdetail() {
        return adetail;
    }

    public void setAdetail(String adetail) {
        this.adetail = adetail;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getAimageid() {
        return aimageid;
    }

    public void setAimageid(String aimageid) {
        this.aimageid = aimageid;
    }

    public String getAimage() {
        return aimage;
    }

    public void setAimage(String aimage) {
        this.aimage = aimage;
    }
}
