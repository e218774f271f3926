package com.zoho.mail.streams.compose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import com.zoho.mail.streams.R;
import com.google.android.material.tabs.TabLayout;
import com.zoho.mail.streams.api.ZStreamsAPI;
import com.zoho.mail.streams.comments.CommentsActivity;
import com.zoho.mail.streams.common.dialog.view.BaseDialogView;
import com.zoho.mail.streams.common.dialog.view.GroupTreeView;
import com.zoho.mail.streams.common.dialog.view.NotesGroupTreeView;
import com.zoho.mail.streams.compose.bookmark.BookMarkExtension;
import com.zoho.mail.streams.compose.mail.MailActivity;
import com.zoho.mail.streams.compose.task.TaskFragment;
import com.zoho.mail.streams.db.model.BookMarkCollection;
import com.zoho.mail.streams.db.model.Groups;
import com.zoho.mail.streams.db.model.NoteBooks;
import com.zoho.mail.streams.preference.ZStreamsPref;
import com.zoho.mail.streams.edit.NotesEditActivity;
import com.zoho.mail.streams.main.MainActivity;
import com.zoho.mail.streams.services.SendMailService;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import app.events2.DateTimeDialog;
import bookmark.BookmarkFragment;
import compose.ComposeMailFragment;
import app.events2.EventComposeFragment;
import app.feed.Group2;
import app.feed.Message2;
import app.feed3.GroupRepository;
import app.store.StreamDatabaseHelper;
import app.store.TestEnv;
import app.ui.AppConfig;
import notes.NotesFragment;
import standin.server.StandInServer;
import startup.AppDriver;
import status.StatusFragment;
import streams.preference.EncryptedPrefs;

/**
 * The compose jobs from the main screen's compose button, against the stand-in server: each opens
 * ComposeActivity with the intent the program builds, fills a tab, sends, and finds the item
 * listed back by the server.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ComposeJobsTest {

    /**
     * Retrofit picks its platform by the VM's name once: on Android ("Dalvik") its callbacks come
     * on the main thread, where the compose pages' callbacks expect them. The JVM is named so
     * while Retrofit loads.
     */
    @BeforeClass
    public static void retrofitAsOnAndroidAndHttpsTrusted() throws Exception {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, ComposeJobsTest.class.getClassLoader());
        } finally {
            System.setProperty("java.vm.name", vm);
        }
        // Trusted before the app's HTTP clients are built, as they keep the trust they start with.
        httpsStandIn();
    }

    @Before
    public void storeOnThisTestsFiles() throws Exception {
        TestEnv.ownStore();
    }

    @Test
    public void postMessage() throws Exception {
        ComposeActivity compose = openCompose(6, "3000001");
        StatusFragment page = (StatusFragment) compose.pagerAdapter.getItem(0);
        ZComposeView text = page.getView().findViewById(R.id.status_compose_view);
        text.getAutoCompleteView().setText("Release notes are up");
        shadowOf(compose).clickMenuItem(R.id.action_send);
        assertTrue(AppDriver.waitFor(compose::isFinishing, 10000));
        assertTrue(listed("/zm/StreamAPI.do?mode=posts&groupId=3000001").contains("Release notes are up"));
    }

    /** Holding the emoji keyboard's delete key and sliding off it (a cancelled touch) stops deleting: the message stays. */
    @Test
    public void emojiDeleteKeyStopsWhenTheTouchIsCancelled() throws Exception {
        ComposeActivity compose = openCompose(6, "3000001");
        StatusFragment page = (StatusFragment) compose.pagerAdapter.getItem(0);
        ZComposeView text = page.getView().findViewById(R.id.status_compose_view);
        text.getAutoCompleteView().setText("Release notes are up");
        text.getAutoCompleteView().setSelection(20); // the cursor after the typed text
        page.getView().findViewById(R.id.emoti).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View deleteKey = text.getAutoCompleteView().popup.getContentView().findViewById(R.id.delete_key);
        deleteKey.performLongClick();
        deleteKey.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("Release notes are up", text.getAutoCompleteView().getText().toString());
    }

    @Test
    public void writeNote() throws Exception {
        ComposeActivity compose = openCompose(2, "3000001");
        NotesFragment page = (NotesFragment) compose.pagerAdapter.getItem(1);
        ((EditText) page.getView().findViewById(R.id.notes_title)).setText("Sprint agenda");
        shadowOf(compose).clickMenuItem(R.id.action_send);
        // The editor page answers RichTextEditor.getText() through its JSIf bridge; the JVM runs
        // no page script, so the test gives the answer the page would.
        WebView editor = page.getView().findViewById(R.id.web_view_editor);
        assertEquals("javascript:RichTextEditor.getText()", shadowOf(editor).getLastLoadedUrl());
        ((NotesFragment.JsBridge) shadowOf(editor).getJavascriptInterface("JSIf")).addStream("<div>Plan the demo</div>", "");
        assertTrue(AppDriver.waitFor(compose::isFinishing, 10000));
        assertTrue(listed("/zm/NotesAPI.do?mode=getAllNotes&groupId=3000001").contains("Sprint agenda"));
    }

    /** A note's draft, kept when the page stops, comes back into the editor when compose opens again for its group. */
    @Test
    public void noteDraftWithQuotesComesBackInItsGroup() throws Exception {
        ComposeActivity compose = openCompose(2, "3000001");
        // The page answers onStop's request for its content through its JSIf bridge.
        noteBridge(compose).getRestorationText("<p style=\"color:red\">Plan the demo</p>", "");
        noteBridge(AppDriver.launch(ComposeActivity.class, new Intent(compose.getIntent()).putExtra("groupid", "3000002")))
                .getRestorationText("<p>Another stream's plan</p>", "");
        ComposeActivity again = AppDriver.launch(ComposeActivity.class, new Intent(compose.getIntent()));
        WebView restored = ((NotesFragment) again.pagerAdapter.getItem(1)).getView().findViewById(R.id.web_view_editor);
        NotesFragment.JsBridge bridge = noteBridge(again);
        assertTrue(AppDriver.waitFor(() -> {
            bridge.loaded();
            shadowOf(Looper.getMainLooper()).idle();
            return String.valueOf(shadowOf(restored).getLastLoadedUrl()).contains("<p style=\"color:red\">Plan the demo</p>");
        }, 10000));
    }

    private static NotesFragment.JsBridge noteBridge(ComposeActivity compose) {
        WebView editor = ((NotesFragment) compose.pagerAdapter.getItem(1)).getView().findViewById(R.id.web_view_editor);
        return (NotesFragment.JsBridge) shadowOf(editor).getJavascriptInterface("JSIf");
    }

    /** The note editor, opened by the intent the note's detail page builds for its Edit action (CommentsFragment). */
    private static NotesEditActivity editNoteScreen() {
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), NotesEditActivity.class)
                .putExtra("isPrevActivity", AppConfig.mainActivityName).putExtra("entityType", 2)
                .putExtra("ENTITY_ID", "5000004").putExtra("groupid", "3000002").putExtra("NotesDesc", "Loading...")
                .putExtra("NotesTitle", "Review checklist");
        return AppDriver.launch(NotesEditActivity.class, edit);
    }

    /** The address of a stand-in that has stopped, where nothing answers. */
    private static String offline() {
        StandInServer server = StandInServer.start(0);
        server.stop();
        return server.baseUrl();
    }

    @Test
    public void editNote() throws Exception {
        assertNotNull(AppDriver.startSignedIn());
        NotesEditActivity editor = editNoteScreen();
        ((EditText) editor.findViewById(R.id.notes_edit_title)).setText("Review checklist, final");
        editor.findViewById(R.id.action_send).performClick();
        assertTrue(AppDriver.waitFor(editor::isFinishing, 10000));
        assertTrue(listed("/zm/NotesAPI.do?mode=getAllNotes&groupId=3000002").contains("Review checklist, final"));
    }

    /** A note whose text cannot be fetched (the server does not answer) closes its editor, so no save can overwrite the text. */
    @Test
    public void noteEditorClosesWhenTheNoteCannotBeFetched() throws Exception {
        assertNotNull(AppDriver.startSignedIn());
        String server = AppConfig.mailUrl;
        AppConfig.mailUrl = offline();
        try {
            assertTrue(AppDriver.waitFor(editNoteScreen()::isFinishing, 10000));
        } finally {
            AppConfig.mailUrl = server;
        }
    }

    /** A note edit saved while the server cannot be reached says that it was not sent. */
    @Test
    public void noteEditSavedOfflineSaysItFailed() throws Exception {
        assertNotNull(AppDriver.startSignedIn());
        NotesEditActivity editor = editNoteScreen();
        System.setProperty("standin.url", offline());
        try {
            ((EditText) editor.findViewById(R.id.notes_edit_title)).setText("Review checklist, final");
            editor.findViewById(R.id.action_send).performClick();
            assertTrue(AppDriver.waitFor(() -> editor.getString(R.string.entity_send_failed).equals(ShadowToast.getTextOfLatestToast()), 10000));
        } finally {
            System.setProperty("standin.url", AppDriver.server().baseUrl());
        }
    }

    @Test
    public void createEvent() throws Exception {
        ComposeActivity compose = openCompose(4, "3000001");
        // The date and time come from the picker: it opens on the next minute, and OK takes it.
        DateTimeDialog picker = eventPicker(compose, "Design review");
        picker.getView().findViewById(R.id.actionPositive).performClick();
        shadowOf(compose).clickMenuItem(R.id.action_send);
        assertTrue(AppDriver.waitFor(compose::isFinishing, 10000));
        assertTrue(listed("/zm/StreamAPI.do?mode=posts&groupId=3000001&entityType=4").contains("Design review"));
    }

    /** Titles the event page and opens its date and time picker. */
    private static DateTimeDialog eventPicker(ComposeActivity compose, String eventTitle) {
        EventComposeFragment page = (EventComposeFragment) compose.pagerAdapter.getItem(2);
        ZComposeView title = page.getView().findViewById(R.id.event_compose);
        title.getAutoCompleteView().setText(eventTitle);
        page.getView().findViewById(R.id.event_date_time_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (DateTimeDialog) page.getChildFragmentManager().findFragmentByTag("DateTimeDialog");
    }

    @Test
    public void eventKeepsTheTimePickedBeforeTheDateIsChanged() throws Exception {
        ComposeActivity compose = openCompose(4, "3000001");
        DateTimeDialog picker = eventPicker(compose, "Quarter planning");
        DatePicker datePicker = picker.getView().findViewById(R.id.datePicker);
        TimePicker timePicker = picker.getView().findViewById(R.id.timePicker);
        // A day next month, then 07:45 on the time tab, then back to the date tab for the next day.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.MONTH, 1);
        datePicker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        timePicker.setHour(7);
        timePicker.setMinute(45);
        day.add(Calendar.DAY_OF_MONTH, 1);
        datePicker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getView().findViewById(R.id.actionPositive).performClick();
        shadowOf(compose).clickMenuItem(R.id.action_send);
        assertTrue(AppDriver.waitFor(compose::isFinishing, 10000));
        day.set(Calendar.HOUR_OF_DAY, 7);
        day.set(Calendar.MINUTE, 45);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        String events = listed("/zm/StreamAPI.do?mode=posts&groupId=3000001&entityType=4");
        assertTrue(events, events.contains("\"startDateTime\":\"" + day.getTimeInMillis() + "\""));
    }

    @Test
    public void createTaskWithSubtask() throws Exception {
        ComposeActivity compose = openCompose(3, "3000001");
        TaskFragment page = (TaskFragment) compose.pagerAdapter.getItem(3);
        ((EditText) page.getView().findViewById(R.id.task_compose_title)).setText("Ship the beta");
        page.getView().findViewById(R.id.task_add_subtask).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View subtask = compose.taskFragment.getView();
        ((EditText) subtask.findViewById(R.id.task_title)).setText("Write release notes");
        subtask.findViewById(R.id.subtask_save_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // send ignores taps within a second of the clock's start (a double tap)
        page.getView().findViewById(R.id.action_send).performClick();
        assertTrue(AppDriver.waitFor(compose::isFinishing, 10000));
        String tasks = listed("/zm/taskViewAPI.do?taction=getTasksByMe&groupId=3000001");
        assertTrue(tasks.contains("Ship the beta") && tasks.contains("Write release notes"));
    }

    /** "Ch" typed as the task's assignee offers Charles Babbage; the one chosen goes to the server as the assignee. */
    @Test
    public void taskAssigneeIsChosenFromTheGroupsMembers() throws Exception {
        ComposeActivity compose = openCompose(3, "3000001");
        TaskFragment page = (TaskFragment) compose.pagerAdapter.getItem(3);
        ((EditText) page.getView().findViewById(R.id.task_compose_title)).setText("Oil the gears");
        AutoCompleteTextView assignee = page.getView().findViewById(R.id.task_assinee_input);
        assignee.requestFocus();
        assignee.setText("Ch");
        assertTrue(AppDriver.waitFor(() -> assignee.getAdapter().getCount() > 0, 5000));
        assignee.showDropDown(); // as the suggestions drop down in a focused window (Robolectric's has no focus)
        ListView offered = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, offered.getCount());
        assertTrue(AppDriver.visibleTexts(offered).contains("Charles Babbage"));
        offered.performItemClick(offered.getChildAt(0), 0, 0);
        assertTrue(AppDriver.visibleTexts(page.getView()).contains("Charles Babbage"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // send ignores taps within a second of the clock's start (a double tap)
        page.getView().findViewById(R.id.action_send).performClick();
        assertTrue(AppDriver.waitFor(compose::isFinishing, 10000));
        String tasks = listed("/zm/taskViewAPI.do?taction=getTasksByMe&groupId=3000001");
        assertTrue(tasks, tasks.matches("(?s).*\"TITLE\":\"Oil the gears\"[^{}]*\"ATTENDEEIDS\":\"1000002\".*"));
    }

    @Test
    public void addBookmark() throws Exception {
        ComposeActivity compose = openCompose(6, "3000001");
        ((TabLayout) compose.findViewById(R.id.tabs)).getTabAt(4).select();
        BookmarkFragment page = (BookmarkFragment) compose.pagerAdapter.getItem(4);
        ((EditText) page.getView().findViewById(R.id.bookmark_url)).setText("https://example.org/roadmap");
        ((EditText) page.getView().findViewById(R.id.bookmark_title)).setText("Roadmap");
        page.getView().findViewById(R.id.action_send).performClick();
        assertTrue(compose.isFinishing());
        assertTrue(AppDriver.waitFor(() -> listedOrEmpty("/zm/StreamAPI.do?mode=posts&groupId=3000001&entityType=10").contains("example.org/roadmap"), 10000));
    }

    /** The bookmark share screen, opened as another app's text share opens it. */
    private static BookMarkExtension shareToBookmark(String link, String subject) {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, link).putExtra(Intent.EXTRA_SUBJECT, subject);
        share.setClassName(RuntimeEnvironment.getApplication(), BookMarkExtension.class.getName());
        return AppDriver.launch(BookMarkExtension.class, share);
    }

    @Test
    public void bookmarkSharedText() throws Exception {
        assertNotNull(AppDriver.startSignedIn());
        BookMarkExtension extension = shareToBookmark("https://example.org/handbook", "Handbook");
        shadowOf(extension).clickMenuItem(R.id.action_send);
        assertTrue(extension.isFinishing());
        assertTrue(AppDriver.waitFor(() -> listedOrEmpty("/zm/StreamAPI.do?mode=posts&entityType=10").contains("example.org/handbook"), 10000));
    }

    @Test
    public void shareALinkIntoAGroup() throws Exception {
        assertNotNull(AppDriver.startSignedIn());
        // a link is shared once the start's sync has stored the groups that the sheet lists
        assertTrue(AppDriver.waitFor(() -> StreamDatabaseHelper.getInstance().queryList("GROUPS", null, null).size() == 3, 15000));
        BookMarkExtension extension = shareToBookmark("https://example.org/gearbox", "Gearbox");
        ((EditText) extension.findViewById(R.id.bmExtnTitle)).setText("Gearbox drawings");
        extension.findViewById(R.id.select_group_name).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView groups = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        for (int i = 0; i < groups.getChildCount(); i++) {
            if ("Engineering".contentEquals(((TextView) groups.getChildAt(i).findViewById(R.id.bm_group_name)).getText())) {
                groups.getChildAt(i).performClick();
            }
        }
        shadowOf(extension).clickMenuItem(R.id.action_send);
        assertTrue(AppDriver.waitFor(() -> listedOrEmpty("/zm/StreamAPI.do?mode=posts&groupId=3000001&entityType=10").contains("example.org/gearbox"), 10000));
        assertTrue(listed("/zm/StreamAPI.do?mode=posts&groupId=3000001&entityType=10").contains("Gearbox drawings"));
    }

    /** A search in the group sheet that finds only another group, once cleared, leaves the groups' collections to pick from. */
    @Test
    public void clearedSearchInTheGroupSheetKeepsTheCollections() throws Exception {
        assertNotNull(AppDriver.startSignedIn());
        assertTrue(AppDriver.waitFor(() -> StreamDatabaseHelper.getInstance().queryList("GROUPS", null, null).size() == 3
                && !StreamDatabaseHelper.getInstance().queryList("TABLE_BOOKMARK_COLLECTION", null, null).isEmpty(), 15000));
        BookMarkExtension extension = shareToBookmark("https://example.org/gearbox", "Gearbox");
        extension.findViewById(R.id.select_group_name).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        RecyclerView groups = sheet.findViewById(R.id.recycler_view);
        EditText search = sheet.findViewById(R.id.multiAutoCompleteTextView);
        search.setText("Design");
        assertTrue(AppDriver.waitFor(() -> AppDriver.rowTexts(groups).equals(List.of("Design Review")), 5000));
        search.setText("");
        assertTrue(AppDriver.waitFor(() -> AppDriver.rowTexts(groups).contains("Engineering"), 5000));
        for (int i = 0; i < groups.getChildCount(); i++) {
            if ("Engineering".contentEquals(((TextView) groups.getChildAt(i).findViewById(R.id.bm_group_name)).getText())) {
                groups.getChildAt(i).findViewById(R.id.bm_group_child_arrow).performClick();
                break;
            }
        }
        assertTrue(AppDriver.waitFor(() -> AppDriver.rowTexts(groups).contains("Reading list"), 5000));
    }

    /** In the older group tree, a search that keeps only some of a group's collections, once cleared, lists them all again. */
    @Test
    public void clearedSearchInTheGroupTreeKeepsTheCollections() throws Exception {
        assertNotNull(AppDriver.startSignedIn());
        BookMarkExtension extension = shareToBookmark("https://example.org/gearbox", "Gearbox");
        Groups engineering = new Groups();
        engineering.setGroupId("3000001");
        engineering.setGroupName("Engineering");
        engineering.setBookMarkCollections(new ArrayList<>(List.of(new BookMarkCollection("3000001", "Engineering", "9000001", "Reading list"),
                new BookMarkCollection("3000001", "Engineering", "9000002", "Specs"))));
        LinkedHashMap<Integer, List<?>> shown = new LinkedHashMap<>();
        shown.put(3000001, engineering.getBookMarkCollections());
        GroupTreeView tree = new GroupTreeView(extension, null, shown, new ArrayList<>(List.of(engineering)));
        assertEquals(List.of("Reading list", "Specs"), searchedAndCleared(tree, "Reading", shown).stream()
                .map(collection -> ((BookMarkCollection) collection).getCollectionNamne()).collect(Collectors.toList()));
    }

    /** In the notes group tree, a search that keeps only some of a group's notebooks, once cleared, lists them all again. */
    @Test
    public void clearedSearchInTheNotesGroupTreeKeepsTheNotebooks() throws Exception {
        assertNotNull(AppDriver.startSignedIn());
        NotesEditActivity editor = editNoteScreen();
        Groups engineering = new Groups();
        engineering.setGroupId("3000001");
        engineering.setGroupName("Engineering");
        engineering.setNoteBooks(new ArrayList<>(List.of(new NoteBooks("3000001", 0, "8000001", "", "Minutes", 0),
                new NoteBooks("3000001", 0, "8000002", "", "Drawings", 0))));
        LinkedHashMap<Integer, List<?>> shown = new LinkedHashMap<>();
        shown.put(3000001, engineering.getNoteBooks());
        NotesGroupTreeView tree = new NotesGroupTreeView(editor, null, shown, new ArrayList<>(List.of(engineering)));
        assertEquals(List.of("Minutes", "Drawings"), searchedAndCleared(tree, "Minutes", shown).stream()
                .map(noteBook -> ((NoteBooks) noteBook).getCategoryName()).collect(Collectors.toList()));
    }

    /** Searches a group tree for one of group 3000001's two entries, clears the search, and returns what the tree shows for the group. */
    private static List<?> searchedAndCleared(BaseDialogView tree, String query, Map<Integer, List<?>> shown) {
        tree.mAddItemText.setText(query);
        assertTrue(AppDriver.waitFor(() -> shown.containsKey(3000001) && shown.get(3000001).size() == 1, 5000));
        tree.mAddItemText.setText("");
        AppDriver.waitFor(() -> shown.containsKey(3000001) && shown.get(3000001).size() == 2, 5000);
        return shown.get(3000001);
    }

    /** In the older group tree, opening a group's collections leaves the groups below it under their own names. */
    @Test
    public void groupsBelowAnOpenedGroupInTheGroupTreeKeepTheirNames() throws Exception {
        assertNotNull(AppDriver.startSignedIn());
        BookMarkExtension extension = shareToBookmark("https://example.org/gearbox", "Gearbox");
        // the older settings store and API that the tree's rows read, which the application does not set up
        ZStreamsPref.init(extension);
        ZStreamsPref.getInstance().savePreferences("1000001", "ada@standin.test", "Ada Lovelace");
        ZStreamsAPI.init(extension);
        ArrayList<Groups> groups = new ArrayList<>();
        LinkedHashMap<Integer, List<?>> shown = new LinkedHashMap<>();
        for (String name : List.of("Engineering", "Design Review", "Lathe", "Gears", "Boilers")) {
            Groups group = new Groups();
            group.setGroupId(String.valueOf(3000001 + groups.size()));
            group.setGroupName(name);
            group.setBookMarkCollections(new ArrayList<>(groups.isEmpty() ? List.of(new BookMarkCollection("3000001", name, "9000001", "Reading list"),
                    new BookMarkCollection("3000001", name, "9000002", "Specs")) : List.of()));
            groups.add(group);
            shown.put(Integer.valueOf(group.getGroupId()), group.getBookMarkCollections());
        }
        GroupTreeView tree = new GroupTreeView(extension, null, shown, groups);
        extension.setContentView(tree);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = tree.findViewById(R.id.recycler_view);
        list.getChildAt(0).findViewById(R.id.bm_group_child_arrow).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Engineering", "Reading list", "Specs", "Design Review", "Lathe", "Gears", "Boilers"), AppDriver.rowTexts(list));
    }

    @Test
    public void sendMail() throws Exception {
        // Mail goes out over HTTPS (HttpsURLConnection): this test runs against the stand-in's
        // HTTPS listener.
        System.setProperty("standin.url", httpsStandIn());
        try {
            ComposeActivity compose = openCompose(6, "3000001");
            ((TabLayout) compose.findViewById(R.id.tabs)).getTabAt(5).select();
            ComposeMailFragment page = compose.getMailFragment();
            ((EditText) page.getView().findViewById(R.id.to_address_complete)).setText("grace@standin.test");
            ((EditText) page.getView().findViewById(R.id.subject)).setText("Quarterly numbers");
            shadowOf(compose).clickMenuItem(R.id.action_send);
            shadowOf(Looper.getMainLooper()).idle();
            // The mail body page answers getContent(true) through its JSObjectInterface bridge.
            WebView body = page.getView().findViewById(R.id.message_body);
            assertEquals("javascript:getContent(true)", shadowOf(body).getLastLoadedUrl());
            Object bridge = shadowOf(body).getJavascriptInterface("JSObjectInterface");
            Method putContent = bridge.getClass().getMethod("putContent", String.class);
            putContent.setAccessible(true);
            putContent.invoke(bridge, "<div>Numbers attached</div>");
            Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            Robolectric.buildService(SendMailService.class, send).create().startCommand(0, 1);
            assertTrue(AppDriver.waitFor(compose::isFinishing, 15000));
        } finally {
            System.setProperty("standin.url", AppDriver.server().baseUrl());
        }
        assertTrue(AppDriver.server().sentMails().toString().contains("Quarterly numbers"));
    }

    @Test
    public void forwardTask() throws Exception {
        CommentsActivity post = openPost("5000002", "3000001", 3);
        assertTrue(AppDriver.waitFor(() -> shadowOf(post).getOptionsMenu().findItem(R.id.action_forward).isVisible(), 10000));
        shadowOf(post).clickMenuItem(R.id.action_forward);
        PANTaskActivity forward = AppDriver.launch(PANTaskActivity.class, AppDriver.nextStarted(PANTaskActivity.class, 5000));
        assertTrue(AppDriver.visibleTexts(forward).contains("Prepare the engine demo"));
        Spinner groups = forward.findViewById(R.id.compose_spinner);
        for (int i = 0; i < groups.getCount(); i++) {
            if ("Design Review".equals(((Group2) groups.getItemAtPosition(i)).getTitle())) {
                groups.setSelection(i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(forward).clickMenuItem(R.id.action_send);
        forward.dialog.findViewById(R.id.actionPositive).performClick();
        assertTrue(AppDriver.waitFor(forward::isFinishing, 10000));
        assertTrue(listed("/zm/StreamAPI.do?mode=posts&groupId=3000002&entityType=3").contains("Prepare the engine demo"));
    }

    /** The mail post's detail page fills its recipient rows with the mail's sender and addressee. */
    @Test
    public void mailPostDetailFillsItsRecipientRows() {
        RecyclerView list = openPost("5000006", "3000002", 1).findViewById(R.id.recycler_view);
        assertTrue(AppDriver.waitFor(() -> list.getChildCount() > 0 && "charles@standin.test ada@standin.test".equals(
                ((TextView) list.getChildAt(0).findViewById(R.id.fromText)).getText() + " " + ((TextView) list.getChildAt(0).findViewById(R.id.toText)).getText()), 15000));
    }

    @Test
    public void replyToMail() throws Exception {
        String sent = sendFromMailPost(R.id.mail_reply, null);
        assertTrue(sent, sent.contains("\"to\":\"" + opened.getCategory() + "\",") && sent.contains("\"mode\":\"reply\"")
                && sent.contains("\"subject\":\"Re: " + opened.getFrom() + "\"") && sent.contains("\"mymid\":\"" + opened.getSentDate() + "\""));
    }

    @Test
    public void replyAllToMail() throws Exception {
        String sent = sendFromMailPost(R.id.mail_reply_all, null);
        String to = sent.replaceAll(".*\"to\":\"([^\"]*)\".*", "$1");
        assertTrue(sent, to.contains(opened.getCategory()) && to.contains(opened.getPreview()) && sent.contains("\"mode\":\"replyall\""));
    }

    @Test
    public void forwardMail() throws Exception {
        String sent = sendFromMailPost(R.id.mail_forward, "alan@standin.test");
        assertTrue(sent, sent.contains("\"to\":\"alan@standin.test\",") && sent.contains("\"mode\":\"fwdi\"")
                && sent.contains("\"subject\":\"Fwd: " + opened.getFrom() + "\""));
    }

    @Test
    public void editMailAsNew() throws Exception {
        String sent = sendFromMailPost(R.id.mail_edit_as_new, "alan@standin.test");
        assertTrue(sent, sent.contains("\"subject\":\"" + opened.getFrom() + "\"") && sent.contains("\"mode\":\"compose\""));
    }

    /** The mail the composer opened with: the thread's latest, which each reply sent here changes. */
    private static Message2 opened;

    /**
     * On the mail post's detail screen, an action of its header's mail menu; the composer that
     * MailActivity opens is sent (to the given address besides those it fills in) with the body its
     * page gives, and closes with the server's answer. What the server got.
     */
    private static String sendFromMailPost(int action, String to) throws Exception {
        System.setProperty("standin.url", httpsStandIn());
        try {
            CommentsActivity post = openPost("5000006", "3000002", 1);
            RecyclerView list = post.findViewById(R.id.recycler_view);
            assertTrue(AppDriver.waitFor(() -> post.getCurrentPost() != null && list.getChildCount() > 0, 15000));
            opened = post.getCurrentPost();
            list.getChildAt(0).findViewById(R.id.show_more_options).performClick();
            ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            for (int i = 0; i < menu.getCount(); i++) {
                if (((MenuItem) menu.getItemAtPosition(i)).getItemId() == action) {
                    menu.performItemClick(null, i, i);
                }
            }
            connected();
            MailActivity mail = AppDriver.launch(MailActivity.class, AppDriver.nextStarted(MailActivity.class, 5000));
            if (to != null) {
                ((EditText) mail.findViewById(R.id.to_address_complete)).setText(to);
            }
            shadowOf(mail).clickMenuItem(R.id.action_send);
            WebView body = mail.getComposeFragment().getView().findViewById(R.id.message_body);
            assertTrue(AppDriver.waitFor(() -> "javascript:getContent(true)".equals(shadowOf(body).getLastLoadedUrl()), 10000));
            Object bridge = shadowOf(body).getJavascriptInterface("JSObjectInterface");
            Method putContent = bridge.getClass().getMethod("putContent", String.class);
            putContent.setAccessible(true);
            putContent.invoke(bridge, "<div>Noted</div>");
            Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            Robolectric.buildService(SendMailService.class, send).create().startCommand(0, 1);
            assertTrue(AppDriver.waitFor(mail::isFinishing, 15000));
            assertEquals(mail.getString(R.string.mailSuccess), ShadowToast.getTextOfLatestToast());
        } finally {
            System.setProperty("standin.url", AppDriver.server().baseUrl());
        }
        List<String> sent = AppDriver.server().sentMails();
        return sent.get(sent.size() - 1);
    }

    /** A post's detail screen, opened after the app's start as a notification or link opens it. */
    private static CommentsActivity openPost(String entityId, String groupId, int type) {
        assertNotNull(AppDriver.startSignedIn());
        EncryptedPrefs.INSTANCE.setStreamsNavState("streams");
        CommentsActivity.launchDetails(Robolectric.buildActivity(Activity.class).setup().get(), groupId, entityId, type, null);
        return AppDriver.launch(CommentsActivity.class, AppDriver.nextStarted(CommentsActivity.class, 5000));
    }

    /** As Android does, the connectivity broadcast is sticky: each page's receiver hears it. */
    private static void connected() {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)));
    }

    /**
     * The stand-in's HTTPS listener, with a key pair made by the JDK's keytool for 127.0.0.1 that
     * this JVM trusts (as the README says: javax.net.ssl.trustStore); its base address.
     */
    public static String httpsStandIn() throws Exception {
        if (AppDriver.server().httpsBaseUrl() != null) {
            return AppDriver.server().httpsBaseUrl();
        }
        File store = new File(Files.createTempDirectory("standin-tls").toFile(), "standin.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "standin",
                "-keyalg", "RSA", "-keysize", "2048", "-validity", "30", "-dname", "CN=localhost", "-ext", "SAN=ip:127.0.0.1,dns:localhost",
                "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "changeit").inheritIO().start();
        assertEquals(0, keytool.waitFor());
        AppDriver.server().startHttps(0, store.getPath(), "changeit");
        System.setProperty("javax.net.ssl.trustStore", store.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        KeyStore trusted = KeyStore.getInstance(store, "changeit".toCharArray());
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(trusted);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(null, trust.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        return AppDriver.server().httpsBaseUrl();
    }

    /**
     * Signed in and on the main screen, the ComposeActivity that its compose button opens
     * (UserTag.openCompose's intent) once the groups are synced.
     */
    private static ComposeActivity openCompose(int entityType, String groupId) {
        Intent main = AppDriver.startSignedIn();
        assertNotNull(main);
        assertTrue(AppDriver.waitFor(() -> !GroupRepository.loadGroupsWithDetails(EncryptedPrefs.INSTANCE.getGroupsOrder()).isEmpty(), 20000));
        connected();
        MainActivity activity = AppDriver.launch(MainActivity.class, main);
        Intent compose = new Intent(activity, ComposeActivity.class);
        compose.putExtra("isPrevActivity", AppConfig.mainActivityName);
        compose.putExtra("cat", -1);
        compose.putExtra("entityType", entityType);
        compose.putExtra("groupid", groupId);
        ComposeActivity opened = AppDriver.launch(ComposeActivity.class, compose);
        // A device's clock has run since boot; the emulated one starts near 0, where the compose
        // pages' one-second guard against a double send (lastSendTime 0) would swallow the first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return opened;
    }

    private static String listedOrEmpty(String path) {
        try {
            return listed(path);
        } catch (Exception e) {
            return "";
        }
    }

    /** What the stand-in server lists for a path. */
    private static String listed(String path) throws Exception {
        try (InputStream in = new URL(AppDriver.server().baseUrl() + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
