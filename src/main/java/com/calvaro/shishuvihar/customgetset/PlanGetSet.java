/*
 * Holds one plan entry as strings (title, detail, date, image, author) together with the Context
 * passed in. Callers use either the full constructor, or the empty one followed by setters; each
 * getter returns the value last stored, or null if it was never set.
 */
package com.calvaro.shishuvihar.customgetset;

import android.content.Context;

public class PlanGetSet {
    private Context ctx;
    private String plantitle;
    private String plandetail;
    private String plandate;
    private String planimage;
    private String planauthor;

    /**
     * Arguments come as title, author, image, date, detail, which is not the field order, so
     * callers must match positions to this signature.
     */
    public PlanGetSet(Context context, String title, String author, String image, String date, String detail){

        this.ctx=context;
        this.plantitle=title;
        this.plandetail=detail;
        this.planauthor=author;
        this.plandate=date;
        this.planimage=image;
    }

    /**
     * Leaves every field null until the setters fill them.
     */
    public PlanGetSet(){}

    public String getPlanauthor() {
        return planauthor;
    }

    public void setPlanauthor(String planauthor) {
        this.planauthor = planauthor;
    }

    public String getPlantitle() {
        return plantitle;
    }

    public void setPlantitle(String plantitle) {
        this.plantitle = plantitle;
    }

    public String getPlandetail() {
        return plandetail;
    }

    public void setPlandetail(String plandetail) {
        this.plandetail = plandetail;
    }

    public String getPlandate() {
        return plandate;
    }

    public void setPlandate(String plandate) {
        this.plandate = plandate;
    }

    public String getPlanimage() {
        return planimage;
    }

    public void setPlanimage(String planimage) {
        this.planimage = planimage;
    }
}
