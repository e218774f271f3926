/*
 * Wraps the Room DAO for restoration rows. The Application constructor gets the DAO from
 * StreamDatabaseManager and caches the all-rows and count LiveData queries. Inserts and updates
 * run off the calling thread through one-shot AsyncTasks. Lookups and deletes by entity, group,
 * type and action go straight to the DAO. The no-argument constructor leaves the DAO null, and
 * every other method dereferences it.
 */
package com.zoho.mail.streams.db.roomdb.repository;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import com.zoho.mail.streams.db.model.StreamDatabaseManager;
import com.zoho.mail.streams.db.roomdb.dao.RestorationDAO;
import com.zoho.mail.streams.db.roomdb.entity.Restoration;

import java.util.List;

public class RestorationRepository {
    private RestorationDAO restorationDAO;
    private LiveData<List<Restoration>> allRestoration;
    private LiveData<List<Restoration>> searchedRestorations;
    private LiveData<Integer> count;
    private LiveData<Restoration> restorationLiveData;

    public RestorationRepository() {

    }

    public RestorationRepository(Application application) {

        restorationDAO = StreamDatabaseManager.getInstance(application).restorationDAO();
        // These LiveData queries are created once; observers still see later writes because Room
        // re-runs a LiveData query when its table changes.
        allRestoration = restorationDAO.getAllRestoration();
        count = restorationDAO.getRestorationCount();
    }

    public void insert(Restoration restoration) {
        new RestorationRepository.InsertRestorationAsyncTask(restorationDAO).execute(restoration);
    }

    public void update(Restoration restoration) {
        new RestorationRepository.UpdateRestorationAsyncTask(restorationDAO).execute(restoration);
    }

    public LiveData<List<Restoration>> getAllRestorations() {
        return allRestoration;
    }

    public LiveData<Integer> getCount() {
        return count;
    }

    /**
     * Each call makes a new LiveData query and overwrites restorationLiveData, so the field only
     * holds the most recent one, while earlier returned objects keep working on their own.
     */
    public LiveData<Restoration> getRestorationFor(String entityId, String groupId, String entityType, String actionType) {
        restorationLiveData = restorationDAO.getRestorationFor(entityId, groupId, entityType, actionType);
        return restorationLiveData;

    }
    /**
     * Unlike insert and update, this runs the DAO delete on the calling thread with no AsyncTask.
     */
    public void deleterestorationFor(String entityId, String groupId, String entityType, String actionType) {
        restorationDAO.deleteRestorationFor(entityId, groupId, entityType, actionType);
    }

    /**
     * Static nested, so the task holds only the DAO and keeps no reference to the outer
     * repository.
     */
    private static class InsertRestorationAsyncTask extends AsyncTask<Restoration, Void, Void> {
        private RestorationDAO restorationDAO;

        private InsertRestorationAsyncTask(RestorationDAO restorationDAO) {
            this.restorationDAO = restorationDAO;
        }

        @Override
        protected Void doInBackground(Restoration... restorations) {
            // Only the first argument is written; insert always passes exactly one Restoration, so
            // an empty execute call would throw here and extra arguments would be ignored.
            restorationDAO.insert(restorations[0]);
            return null;
        }
    }

    private static class UpdateRestorationAsyncTask extends AsyncTask<Restoration, Void, Void> {
        private RestorationDAO restorationDAO;

        private UpdateRestorationAsyncTask(RestorationDAO restorationDAO) {
            this.restorationDAO = restorationDAO;
        }

        @Override
        protected Void doInBackground(Restoration... restorations) {
            // Same single-argument rule as the insert task; which row changes is decided by the
            // entity's key.
            restorationDAO.update(restorations[0]);
            return null;
        }
    }
}
