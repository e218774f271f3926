/*
 * Plain mutable holder of seven strings for one bookmark, set and read through matching accessors.
 * It is not Parcelable, and toString lists every field in declaration order.
 */
package com.zoho.mail.streams.db.model;

public class Bookmark {
    public void setSummary(String summary){
        this.summary=summary;
    }
    public String getSummary(){
        return this.summary;
    }
    public void setCatid(String catid){
        this.catid=catid;
    }
    public String getCatid(){
        return this.catid;
    }
    public void setLinkFavUrl(String linkFavUrl){
        this.linkFavUrl=linkFavUrl;
    }
    public String getLinkFavUrl(){
        return this.linkFavUrl;
    }
    public void setLinkImg(String linkImg){
        this.linkImg=linkImg;
    }
    public String getLinkImg(){
        return this.linkImg;
    }
    public void setLink(String link){
        this.link=link;
    }
    public String getLink(){
        return this.link;
    }
    public void setTitle(String title){
        this.title=title;
    }
    public String getTitle(){
        return this.title;
    }
    public void setLinkDesc(String linkDesc){
        this.linkDesc=linkDesc;
    }
    public String getLinkDesc(){
        return this.linkDesc;
    }

    /**
     * The fields are declared after the accessors and are all null until set, since no constructor
     * is declared.
     */
    private String summary;
    private String catid;
    private String linkFavUrl;
    private String linkImg;
    private String link;
    private String title;
    private String linkDesc;

    /**
     * Null fields are printed as the text null inside quotes. For example, a new Bookmark prints
     * summary = 'null' for each of its seven fields.
     */
    @Override
    public String toString()
    {
        return
                "Bookmark{" +
                        "summary = '" + summary + '\'' +
                        ",catid = '" + catid + '\'' +
                        ",linkFavUrl = '" + linkFavUrl + '\'' +
                        ",linkImg = '" + linkImg + '\'' +
                        ",link = '" + link + '\'' +
                        ",title = '" + title + '\'' +
                        ",linkDesc = '" + linkDesc + '\'' +
                        "}";
    }
}
