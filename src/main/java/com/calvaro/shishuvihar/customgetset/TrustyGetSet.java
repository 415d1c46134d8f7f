/*
 * Holds one trustee entry (name, detail, image) as strings, together with the Context passed in;
 * each getter returns the value last stored, or null if it was never set.
 */
package com.calvaro.shishuvihar.customgetset;

import android.content.Context;

public class TrustyGetSet {
    private Context ctx;
    private String trusty_name;
    private String trusty_detail;
    private String trusty_img;


    /**
     * Arguments come as name, detail, img after the context.
     */
    public TrustyGetSet(Context context,String name, String detail,String img){

        this.ctx=context;
        this.trusty_name=name;
        this.trusty_detail=detail;
        this.trusty_img=img;

    }

    /**
     * Leaves all three strings null until the setters fill them.
     */
    public TrustyGetSet(){

    }

    public String getTrusty_name() {
        return trusty_name;
    }

    public void setTrusty_name(String trusty_name) {
        this.trusty_name = trusty_name;
    }

    public String getTrusty_detail() {
        return trusty_detail;
    }

    public void setTrusty_detail(String trusty_detail) {
        this.trusty_detail = trusty_detail;
    }

    public String getTrusty_img() {
        return trusty_img;
    }

    public void setTrusty_img(String trusty_img) {
        this.trusty_img = trusty_img;
    }
}
