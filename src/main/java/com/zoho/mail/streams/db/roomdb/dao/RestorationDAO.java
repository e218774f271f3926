package com.zoho.mail.streams.db.roomdb.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.zoho.mail.streams.db.roomdb.entity.Restoration;

import java.util.List;

@Dao
public interface RestorationDAO {

    /**
     * The implementation inserts with OR ABORT, so a conflicting row makes the insert fail instead
     * of replacing the existing one.
     */
    @Insert
    void insert(Restoration restoration);

    @Update
    void update(Restoration restoration);

    @Query("SELECT * FROM Restoration")
    LiveData<List<Restoration>> getAllRestoration();

    @Query("SELECT COUNT(restoration_id) FROM Restoration")
    LiveData<Integer> getRestorationCount();

    /**
     * The implementation binds entityType to entity_type, groupId to group_id, entityId to
     * status_id and actionType to creation_type. Only entityType and groupId line up with their column names.
     */
    @Query("SELECT * FROM Restoration where Restoration.status_id=? AND Restoration.group_id =? AND Restoration.entity_type=? AND Restoration.creation_type=?")
    LiveData<Restoration> getRestorationFor(String entityId,String groupId, String entityType,String actionType);

    @Query("DELETE  FROM Restoration where Restoration.status_id=? AND Restoration.group_id =? AND Restoration.entity_type=? AND Restoration.creation_type=?")
    void deleteRestorationFor(String entityId,String groupId, String entityType,String actionType);

}
