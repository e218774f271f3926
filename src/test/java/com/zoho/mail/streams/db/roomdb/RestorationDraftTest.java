/*
 * Checks the draft store behind RestorationViewModel. A Restoration inserted through the DAO of
 * StreamDatabaseManager is found only under its own status, group, entity type and action. It is
 * gone after deleterestorationFor and appears in the full list. LiveData results are read
 * synchronously with valueOf, which depends on the executor swap made once before the tests.
 */
package com.zoho.mail.streams.db.roomdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.TaskExecutor;
import androidx.lifecycle.LiveData;

import com.zoho.mail.streams.db.model.StreamDatabaseManager;
import com.zoho.mail.streams.db.roomdb.entity.Restoration;
import com.zoho.mail.streams.db.roomdb.viewmodel.RestorationViewModel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The unsent-draft store: a draft is kept per entity, group, status and action, and dropped on send. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // StreamsApplication is not in the build yet
public class RestorationDraftTest {

    /**
     * Room and LiveData post work through ArchTaskExecutor; running it inline and reporting every
     * thread as main lets queries and observeForever finish on the test thread.
     */
    @BeforeClass
    public static void runRoomOnTheCallingThread() {
        ArchTaskExecutor.getInstance().setDelegate(new TaskExecutor() {
            @Override public void executeOnDiskIO(Runnable runnable) { runnable.run(); }
            @Override public void postToMainThread(Runnable runnable) { runnable.run(); }
            @Override public boolean isMainThread() { return true; }
        });
    }

    /**
     * observeForever hands over the current value at once when the LiveData already holds one, so
     * box[0] is filled before the cast; if no value has been set the result is null. The observer
     * is never removed.
     */
    private static <T> T valueOf(LiveData<T> data) {
        Object[] box = new Object[1];
        data.observeForever(value -> box[0] = value);
        @SuppressWarnings("unchecked") T value = (T) box[0];
        return value;
    }

    @Test
    public void draftIsReadBackUnderItsKeysAndGoneAfterDelete() {
        Application app = RuntimeEnvironment.getApplication();
        StreamDatabaseManager.getInstance(app).restorationDAO().insert(
                new Restoration("add", "note", "g1", "true", "{\"text\":\"hello\"}", "s1", "", "hello"));
        RestorationViewModel drafts = new RestorationViewModel(app);

        // the lookup binds entityType to entity_type and entityId to status_id
        Restoration draft = valueOf(drafts.getRestorationFor("s1", "g1", "note", "add"));
        assertEquals("{\"text\":\"hello\"}", draft.getRestoration_text());
        assertEquals("hello", draft.getSpanTxt());
        // Same status, entity type and action but group g2, so no draft matches.
        assertNull(valueOf(drafts.getRestorationFor("s1", "g2", "note", "add")));

        drafts.deleterestorationFor("s1", "g1", "note", "add");
        assertNull(valueOf(drafts.getRestorationFor("s1", "g1", "note", "add")));
        // After the delete the store holds no drafts at all, so getCount reports 0.
        assertEquals(Integer.valueOf(0), valueOf(drafts.getCount()));
    }

    @Test
    public void allDraftsAreListed() {
        Application app = RuntimeEnvironment.getApplication();
        StreamDatabaseManager.getInstance(app).restorationDAO().insert(
                new Restoration("add", "note", "g1", "true", "{\"text\":\"hello\"}", "s1", "", "hello"));
        RestorationViewModel drafts = new RestorationViewModel(app);

        assertEquals("hello", valueOf(drafts.getAllRestorations()).get(0).getSpanTxt());
    }
}
