/*
 * Holds one day's timestamp together with the posts shown under it; the events list keeps one such
 * item per row.
 */
package app.events2;

import java.util.ArrayList;

import app.model.Post;

public class DayEvents {
    long timestamp;
    private ArrayList<Post> entities;

    public long getTimestamp() {
        return timestamp;
    }

    public ArrayList<Post> getEntities() {
        return entities;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setEntities(ArrayList entities) {
        this.entities = entities;
    }
}
