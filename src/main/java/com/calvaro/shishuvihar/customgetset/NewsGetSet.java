/*
 * Carries one news item's five text values, each stored and returned as given; NewsAdapter reads
 * the title, date and image, but not the detail or author.
 */
package com.calvaro.shishuvihar.customgetset;

/**
 * Holds one news item from ws_news.php. Every field is null until set.
 */
public class NewsGetSet {
    private String ntitle;
    private String ndetail;
    private String nauthor;
    /**
     * Kept as text; RowAdapter shows it as it is and hides the date view when it is null.
     */
    private String ndate;
    private String nimage;

    public String getNtitle() {
        return ntitle;
    }

    public void setNtitle(String ntitle) {
        this.ntitle = ntitle;
    }

    public String getNdetail() {
        return ndetail;
    }

    public void setNdetail(String ndetail) {
        this.ndetail = ndetail;
    }

    public String getNauthor() {
        return nauthor;
    }

    public void setNauthor(String nauthor) {
        this.nauthor = nauthor;
    }

    public String getNdate() {
        return ndate;
    }

    public void setNdate(String ndate) {
        this.ndate = ndate;
    }

    public String getNimage() {
        return nimage;
    }

    public void setNimage(String nimage) {
        this.nimage = nimage;
    }
}
