/*
 * Declares the Restoration table operations for NoteDraft rows: insert, delete and lookup by four
 * keys, plus an observable count and full list.
 */
package app.db.dao;

import androidx.lifecycle.LiveData;

import java.util.List;

import entity.NoteDraft;

public interface RestorationDao {

    void insert(NoteDraft noteDraft);

    LiveData<Integer> countRestorations();

    LiveData<List<NoteDraft>> getAllRestorations();

    void delete (String statusId, String groupId, String entityType, String creationType);

    LiveData<NoteDraft> findRestoration (String statusId, String groupId, String entityType, String creationType);


}
