package com.zoho.mail.streams.db.model;

/**
 * A note of a post: one row of the NOTES table (id, title, desc, email, color); colorHex comes
 * from the server's note object.
 */
public class Notes {

    String id;
    String title;
    String desc;
    String email;
    int color;
    String content;
    String colorHex;

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getColorHex() {
        return colorHex;
    }

    public void setColorHex(String colorHex) {
        this.colorHex = colorHex;
    }
}
