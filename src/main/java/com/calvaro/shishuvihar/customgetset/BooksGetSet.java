/*
 * Carries one book's eight text values as fetched. Each setter stores the String it is given and
 * each getter hands back that same reference, with no checks or conversion.
 */
package com.calvaro.shishuvihar.customgetset;

/**
 * Holds one book from ws_books.php. Every field is null until set.
 */
public class BooksGetSet {
    /**
     * BooksAdapter uses this as the row title.
     */
    private String btitle;
    private String bauthor;
    private String bdescription;
    private String bpublisher;
    /**
     * Kept as text; nothing here parses it as a number.
     */
    private String bprice;
    private String bcategory;
    /**
     * BooksAdapter passes this value to Glide as the row image's URL.
     */
    private String bimage;
    private String bauthorimg;

    public String getBtitle() {
        return btitle;
    }

    public void setBtitle(String btitle) {
        this.btitle = btitle;
    }

    public String getBauthor() {
        return bauthor;
    }

    public void setBauthor(String bauthor) {
        this.bauthor = bauthor;
    }

    public String getBdescription() {
        return bdescription;
    }

    public void setBdescription(String bdescription) {
        this.bdescription = bdescription;
    }

    public String getBpublisher() {
        return bpublisher;
    }

    public void setBpublisher(String bpublisher) {
        this.bpublisher = bpublisher;
    }

    public String getBprice() {
        return bprice;
    }

    public void setBprice(String bprice) {
        this.bprice = bprice;
    }

    public String getBcategory() {
        return bcategory;
    }

    public void setBcategory(String bcategory) {
        this.bcategory = bcategory;
    }

    public String getBimage() {
        return bimage;
    }

    public void setBimage(String bimage) {
        this.bimage = bimage;
    }

    public String getBauthorimg() {
        return bauthorimg;
    }

    public void setBauthorimg(String bauthorimg) {
        this.bauthorimg = bauthorimg;
    }
}
