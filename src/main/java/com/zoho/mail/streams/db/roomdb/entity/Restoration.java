/*
 * Room entity for one row of restoration_table: eight text fields fixed through the constructor
 * and read through getters, plus an int key stored in the column id and set only through its
 * setter.
 */
package com.zoho.mail.streams.db.roomdb.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "restoration_table")
public class Restoration {
    /**
     * The key column is named id although the field is restoration_id; with no autoGenerate, the
     * key is whatever setRestoration_id last stored, or 0 if it was never called.
     */
    @PrimaryKey
    @ColumnInfo(name = "id")
    private  int restoration_id;
    private String creation_type;
    private String entity_type;
    private String group_id;
    /**
     * Stored as text like every other non-key field, so callers compare strings here rather than
     * booleans.
     */
    private String is_active;
    private String restoration_text;
    private String status_id;
    private String comment_attach;
    private String spanTxt;

    /**
     * The parameter names match the field names, so Room can build rows through this constructor;
     * the key is left at 0 here and filled in afterwards through setRestoration_id.
     */
    public Restoration(String creation_type, String entity_type, String group_id, String is_active,
                       String restoration_text, String status_id, String comment_attach, String spanTxt) {
        this.creation_type = creation_type;
        this.entity_type = entity_type;
        this.group_id = group_id;
        this.is_active = is_active;
        this.restoration_text = restoration_text;
        this.status_id = status_id;
        this.comment_attach = comment_attach;
        this.spanTxt = spanTxt;
    }

    public void setRestoration_id(int restoration_id) {
        this.restoration_id = restoration_id;
    }

    public int getRestoration_id() {
        return restoration_id;
    }

    public String getCreation_type() {
        return creation_type;
    }

    public String getEntity_type() {
        return entity_type;
    }

    public String getGroup_id() {
        return group_id;
    }

    public String getIs_active() {
        return is_active;
    }

    public String getRestoration_text() {
        return restoration_text;
    }

    public String getStatus_id() {
        return status_id;
    }

    public String getComment_attach() {
        return comment_attach;
    }

    public String getSpanTxt() {
        return spanTxt;
    }
}
