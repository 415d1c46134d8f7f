/*
 * Holds one patrika entry as strings (pdf path, date, detail, pdf, title) together with the
 * Context passed in. Callers use either the full constructor, or the empty one followed by
 * setters; each getter returns the value last stored, or null if it was never set.
 */
package com.calvaro.shishuvihar.customgetset;

import android.content.Context;

public class PatrikaGetSet {
    private  Context ctx;
    private  String lblppdf;
    private  String lblpdate;
    private  String  lblptitle;
    private  String lblpdfpath;

    /**
     * Arguments come as pdfpath, date, det, pdf, title, so the two pdf strings sit at different
     * positions and are easy to swap by mistake.
     */
    public PatrikaGetSet(Context c, String pdfpath, String date, String det, String pdf, String title)
    {
        this.ctx=c;
        this.lblpdetail=det;
        this.lblppdf=pdf;
        this.lblpdfpath=pdfpath;
        this.lblpdate=date;
        this.lblptitle=title;
    }

    /**
     * Leaves every field null until the setters fill them.
     */
    public PatrikaGetSet(){}

    public String getLblpdate() {
        return lblpdate;
    }

    public void setLblpdate(String lblpdate) {
        this.lblpdate = lblpdate;
    }

    public String getLblptitle() {
        return lblptitle;
    }

    public void setLblptitle(String lblptitle) {
        this.lblptitle = lblptitle;
    }

    public String getLblpdetail() {
        return lblpdetail;
    }

    public void setLblpdetail(String lblpdetail) {
        this.lblpdetail = lblpdetail;
    }

    public String getLblppdf() {
        return lblppdf;
    }

    public void setLblppdf(String lblppdf) {
        this.lblppdf = lblppdf;
    }

    public String getLblpdfpath() {
        return lblpdfpath;
    }

    public void setLblpdfpath(String lblpdfpath) {
        this.lblpdfpath = lblpdfpath;
    }

    /**
     * Declared after the methods but still set by the constructor, since Java lets a field be
     * declared anywhere in the class body.
     */
    private  String lblpdetail;

}
