/*
 * AndroidViewModel that exposes restoration data to the UI. It builds a RestorationRepository from
 * the Application and keeps that repository's all-rows and count LiveData for its own lifetime. It
 * forwards insert, update, lookup and delete calls to the repository unchanged.
 */
package com.zoho.mail.streams.db.roomdb.viewmodel;

import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.zoho.mail.streams.db.model.StreamDatabaseManager;
import com.zoho.mail.streams.db.roomdb.entity.Restoration;
import com.zoho.mail.streams.db.roomdb.repository.RestorationRepository;

import java.util.List;

public class RestorationViewModel extends AndroidViewModel {
    public MutableLiveData<String> data;

    private RestorationRepository repository;
    private LiveData<List<Restoration>> allRestorations;
    private LiveData<Integer> count;
    private LiveData<Restoration> restorationLiveData;
    private MutableLiveData<StreamDatabaseManager> listenerMutableLiveData = new MutableLiveData<>();

    public RestorationViewModel(@NonNull Application application) {

        super(application);
        Log.v("RestorationViewModel", application + " ::: ");
        // Each ViewModel gets its own repository, and allRestorations and count are taken from it once.
        repository = new RestorationRepository(application);

        allRestorations = repository.getAllRestorations();
        count = repository.getCount();
    }



    /**
     * Returns at once; a background AsyncTask writes the row, and observers of getAllRestorations
     * and getCount see the change when Room re-emits.
     */
    public void insert(Restoration restoration) {
        repository.insert(restoration);
    }

    public void update(Restoration restoration) {
        repository.update(restoration);
    }



    public LiveData<List<Restoration>> getAllRestorations() {
        return allRestorations;
    }

    public LiveData<Integer> getCount() {
        return count;
    }

    /**
     * Returns a new LiveData on every call, so calling again on each refresh starts a separate
     * query each time instead of reusing the first one.
     */
    public LiveData<Restoration> getRestorationFor(String entityId, String groupId, String entityType, String actionType) {
        return repository.getRestorationFor(entityId, groupId, entityType, actionType);
    }

    /**
     * The delete runs synchronously on the caller's thread, unlike insert and update.
     */
    public void deleterestorationFor(String entityId, String groupId, String entityType, String actionType) {
        repository.deleterestorationFor(entityId, groupId, entityType, actionType);
    }




}
