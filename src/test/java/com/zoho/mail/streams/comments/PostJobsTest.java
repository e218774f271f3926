package com.zoho.mail.streams.comments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static startup.AppDriver.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.zoho.mail.jambav.download.viewer.AttachmentViewerActivity;
import com.zoho.mail.streams.GenericProvider;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.StreamsApplication;
import com.zoho.mail.streams.activity.ProfileImageActivity;
import com.zoho.mail.streams.adapter.TaskEditSubTasksAdapter;
import com.zoho.mail.streams.compose.ComposeJobsTest;
import com.zoho.mail.streams.compose.PANStatusActivity;
import com.zoho.mail.streams.compose.ZComposeView;
import com.zoho.mail.streams.compose.task.SubtaskEditFragment;
import com.zoho.mail.streams.db.model.Task;
import com.zoho.mail.streams.feeds.TaskView;
import com.zoho.mail.streams.main.MainActivity;
import com.zoho.mail.streams.services.AttachmentDownloadService;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.IntStream;

import app.feed.Group2;
import app.feed.Note;
import app.feed3.ContactStore;
import app.files.StreamsFiles;
import app.store.TestEnv;
import app.subtasks.EndlessAdapter;
import app.subtasks.SubtaskAdapter;
import startup.AppDriver;
import streams.preference.EncryptedPrefs;

/**
 * A post and what can be done with it, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF) // the stand-in's HTTPS certificate is trusted through the JDK's trust store
public class PostJobsTest {

    /** As on Android, the upload's callbacks come on the main thread (see ComposeJobsTest). */
    @BeforeClass
    public static void retrofitAsOnAndroid() throws Exception {
        ComposeJobsTest.retrofitAsOnAndroidAndHttpsTrusted();
    }

    @Before
    public void ownDatabase() throws ReflectiveOperationException {
        TestEnv.ownStore();
    }

    @Test
    public void openPostWithComments() {
        CommentsActivity activity = openPost("5000001", "3000001", 6);
        assertTrue(waitFor(() -> listTexts(activity).contains("Count me in for the compiler part."), 10000));
        List<String> shown = listTexts(activity);
        assertTrue(shown.toString(), shown.contains("Grace Hopper") && shown.contains("Glad to be here!"));
    }

    @Test
    public void addComment() {
        CommentsActivity activity = openPost("5000001", "3000001", 6);
        waitFor(() -> listTexts(activity).contains("Glad to be here!"), 10000);
        ZComposeView box = activity.findViewById(R.id.details_compose_view);
        box.getAutoCompleteView().setText("The gears arrive on Monday.");
        tap(activity.findViewById(R.id.comment_send));
        assertTrue(waitFor(() -> listTexts(activity).contains("The gears arrive on Monday."), 10000));
    }

    @Test
    public void likeComment() {
        CommentsActivity activity = openPost("5000001", "3000001", 6);
        assertTrue(waitFor(() -> listTexts(activity).contains("Count me in for the compiler part."), 10000));
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        View row = withText(list, "Count me in for the compiler part.");
        tap(row.findViewById(R.id.action_image));
        assertTrue(waitFor(() -> "1".contentEquals(((TextView) withText(list, "Count me in for the compiler part.").findViewById(R.id.action_text)).getText()), 10000));
    }

    @Test
    public void likePost() {
        CommentsActivity activity = openPost("5000008", "1000001", 6);
        waitFor(() -> listTexts(activity).contains("Like"), 10000);
        assertTrue(waitFor(PostJobsTest::loaded, 10000));
        tap(header(activity).findViewById(R.id.likes_action).findViewById(R.id.action_image));
        assertTrue(waitFor(() -> listTexts(activity).contains("1 Like"), 10000));
    }

    @Test
    public void seeWhoLiked() {
        CommentsActivity activity = openPost("5000001", "3000001", 6);
        waitFor(() -> listTexts(activity).contains("1 Like"), 10000);
        tap(header(activity).findViewById(R.id.likes_action).findViewById(R.id.action_text));
        assertTrue(waitFor(() -> dialogTexts().contains("Ada Lovelace"), 10000));
    }

    @Test
    public void inviteSomeone() {
        CommentsActivity activity = openPost("5000008", "1000001", 6);
        waitFor(() -> listTexts(activity).contains("Invitee"), 10000);
        tap(header(activity).findViewById(R.id.invitee_action).findViewById(R.id.action_text));
        // the invitees come back from the server (the dialog's loader goes); ADD shows only once someone is chosen
        assertTrue(waitFor(() -> dialogTexts().contains("INVITEES") && !ShadowDialog.getLatestDialog().findViewById(R.id.dialog_loader).isShown(), 10000));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((TextView) dialog.findViewById(R.id.multiAutoCompleteTextView)).setText("Grace");
        waitFor(() -> dialogTexts().contains("Grace Hopper"), 5000);
        tap(withText(dialog, "Grace Hopper"));
        tap(withText(dialog, "ADD"));
        assertTrue(waitFor(() -> listTexts(activity).contains("1 Invitee"), 10000));
    }

    @Test
    public void inviteFromACard() throws Exception {
        MainActivity main = AppDriver.launch(MainActivity.class, AppDriver.startSignedIn());
        // the start's sync stores the contacts the dialog suggests after the groups
        assertTrue(waitFor(() -> ContactStore.getContactByColumn("ZUID", "1000002") != null, 15000));
        View[] card = new View[1];
        assertTrue(waitFor(() -> (card[0] = withText(main.getWindow().getDecorView(), "Remember to order more brass gears.")) != null, 15000));
        // the post's own card, in the user's stream (a forward's copy goes to Engineering, whose members are not offered)
        RecyclerView feed = (RecyclerView) card[0].getParent();
        List<?> posts = ((EndlessAdapter<?>) feed.getAdapter()).getItems();
        int at = IntStream.range(0, posts.size()).filter(i -> posts.get(i) instanceof Note && "5000008".equals(((Note) posts.get(i)).getTitleText())).findFirst().getAsInt();
        feed.scrollToPosition(at);
        shadowOf(Looper.getMainLooper()).idle();
        card[0] = feed.getLayoutManager().findViewByPosition(at);
        tap(card[0].findViewById(R.id.invitee_action).findViewById(R.id.action_text));
        // the invitees come back from the server (the dialog's loader goes)
        assertTrue(waitFor(() -> dialogTexts().contains("INVITEES") && !ShadowDialog.getLatestDialog().findViewById(R.id.dialog_loader).isShown(), 10000));
        assertFalse(dialogTexts().toString(), dialogTexts().contains("Refresh"));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((TextView) dialog.findViewById(R.id.multiAutoCompleteTextView)).setText("Charles");
        assertTrue(waitFor(() -> dialogTexts().contains("Charles Babbage"), 5000));
        tap(withText(dialog, "Charles Babbage"));
        tap(withText(dialog, "ADD"));
        assertTrue(waitFor(() -> dialogTexts().contains("Invited by You"), 10000));
        assertTrue(CommentJobsTest.served("/zm/PostAPI.do?mode=invite&entityId=5000008").contains("1000002"));
    }

    @Test
    public void completeTaskWithItsSubtask() {
        CommentsActivity activity = openPost("5000002", "3000001", 3);
        waitFor(() -> listTexts(activity).contains("Print the punch cards"), 10000);
        tap(header(activity).findViewById(R.id.tasktitleiv));
        waitFor(() -> false, 2000);
        // opened again, the task and its subtask come back done from the server
        CommentsActivity again = open("5000002", "3000001", 3);
        Object done = activity.getResources().getDrawable(R.drawable.checkbox_checked).getConstantState();
        assertTrue(waitFor(() -> ((ImageView) header(again).findViewById(R.id.tasktitleiv)).getDrawable().getConstantState() == done, 10000));
        View subtask = withText(header(again).findViewById(R.id.recycler), "Print the punch cards");
        assertTrue(((ImageView) subtask.findViewById(R.id.lefticon)).getDrawable().getConstantState() == done);
    }

    @Test
    public void taskTickedAfterItIsGoneFromTheServerShowsItsStateAgain() throws Exception {
        String id = addedTask("Wind the clock");
        CommentsActivity activity = openPost(id, "3000001", 3);
        waitFor(() -> listTexts(activity).contains("Wind the clock"), 10000);
        ImageView check = header(activity).findViewById(R.id.tasktitleiv);
        Object before = check.getDrawable().getConstantState();
        // removed by its owner elsewhere, so the status change is refused
        CommentJobsTest.served("/zm/PostAPI.do?mode=del&entityId=" + id);
        tap(check);
        assertNotEquals(before, check.getDrawable().getConstantState());
        assertTrue(waitFor(() -> ((ImageView) header(activity).findViewById(R.id.tasktitleiv)).getDrawable().getConstantState() == before, 10000));
    }

    /** A feed task card ticked after the task is gone from the server shows it open again. */
    @Test
    public void feedTaskTickedAfterItIsGoneFromTheServerShowsItOpenAgain() throws Exception {
        AppDriver.startSignedIn();
        String id = addedTask("Oil the gears");
        CommentJobsTest.served("/zm/PostAPI.do?mode=del&entityId=" + id);
        Note task = new Note();
        task.setMentionText(id);
        task.setGroupId("3000001");
        task.setTaskTitle("Oil the gears");
        task.setTaskStatus("2");
        task.setZuid(app.files.SSOManager.INSTANCE.getCurrentUser().getZuid());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TaskView card = new TaskView(activity, null);
        activity.setContentView(card);
        card.bind(task, false, null);
        CheckBox check = card.findViewById(R.id.subtask_checkable);
        check.performClick(); // without idling, so the server's refusal cannot come before the next line
        assertTrue(check.isChecked());
        waitFor(() -> false, 3000);
        assertFalse(check.isChecked());
    }

    /** A task's subtask row bound again to its second subtask ticks that subtask. */
    @Test
    public void taskSubtaskRowReboundToTheSecondSubtaskTicksIt() throws Exception {
        AppDriver.startSignedIn();
        String id = addedTask("Polish the lens");
        Note first = new Note();
        first.setTaskStatus("2");
        Note second = new Note();
        second.setMentionText(id);
        second.setGroupId("3000001");
        second.setTaskStatus("2");
        Note task = new Note();
        task.setTaskStatus("2");
        task.setZuid(app.files.SSOManager.INSTANCE.getCurrentUser().getZuid());
        task.setSubtasks(new ArrayList<>(List.of(first, second)));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TaskView card = new TaskView(activity, null);
        activity.setContentView(card);
        card.bind(task, true, null);
        ListView rows = card.findViewById(R.id.task_listview);
        View row = rows.getAdapter().getView(0, null, rows);
        rows.getAdapter().getView(1, row, rows);
        row.findViewById(R.id.subtask_checkable).performClick();
        assertTrue(waitFor(() -> "3".equals(second.getTaskStatus()), 10000));
        CommentJobsTest.served("/zm/PostAPI.do?mode=del&entityId=" + id); // off the feed that inviteFromACard reads
    }

    @Test
    public void editTaskDescription() {
        CommentsActivity activity = openPost("5000003", "3000001", 3);
        View edit = taskEditor(activity);
        assertEquals("Print the punch cards", ((TextView) edit.findViewById(R.id.task_titles)).getText().toString());
        ((TextView) edit.findViewById(R.id.desc_task_tv)).setText("Use the thick card stock.");
        shadowOf(activity).clickMenuItem(R.id.action_edit_done);
        assertTrue(waitFor(() -> listTexts(activity).contains("Use the thick card stock."), 10000));
        waitFor(() -> false, 2000);
        // opened again, the server has kept the title and holds the new description
        CommentsActivity again = open("5000003", "3000001", 3);
        assertTrue(waitFor(() -> listTexts(again).containsAll(List.of("Print the punch cards", "Use the thick card stock.")), 10000));
    }

    /** A task edited after it is gone from the server is not shown as saved: the editor stays and says so. */
    @Test
    public void taskEditRefusedByTheServerKeepsTheEditorOpen() throws Exception {
        String id = addedTask("Sweep the floor");
        CommentsActivity activity = openPost(id, "3000001", 3);
        waitFor(() -> listTexts(activity).contains("Sweep the floor"), 10000);
        shadowOf(activity).clickMenuItem(R.id.action_edittasks);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment editor = activity.getSupportFragmentManager().findFragmentByTag("TaskEditFragment");
        ((TextView) editor.requireView().findViewById(R.id.desc_task_tv)).setText("Use the wide broom.");
        // removed by its owner elsewhere, so the edit is refused
        CommentJobsTest.served("/zm/PostAPI.do?mode=del&entityId=" + id);
        shadowOf(activity).clickMenuItem(R.id.action_edit_done);
        assertTrue(waitFor(() -> activity.getString(R.string.entity_send_failed).equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(editor.isAdded());
    }

    /** A subtask opened from the task editor and saved with its button closes back to the editor. */
    @Test
    public void subtaskSavedInTheTaskEditorClosesBackToIt() {
        CommentsActivity activity = openPost("5000002", "3000001", 3);
        View edit = taskEditor(activity);
        assertTrue(waitFor(() -> withText(edit.findViewById(R.id.recycler_edit), "Print the punch cards") != null, 10000));
        tap(withText(edit.findViewById(R.id.recycler_edit), "Print the punch cards").findViewById(R.id.card_view));
        Fragment subtask = activity.getSupportFragmentManager().findFragmentByTag("SubTaskFragment2");
        tap(subtask.requireView().findViewById(R.id.fab));
        assertFalse(subtask.isAdded());
    }

    /** Saved with a picked photo, a subtask uploads it and closes back to the task editor. */
    @Test
    public void subtaskSavedWithAPhotoClosesBackToTheEditor() throws Exception {
        CommentsActivity activity = openPost("5000002", "3000001", 3);
        View edit = taskEditor(activity);
        assertTrue(waitFor(() -> withText(edit.findViewById(R.id.recycler_edit), "Print the punch cards") != null, 10000));
        tap(withText(edit.findViewById(R.id.recycler_edit), "Print the punch cards").findViewById(R.id.card_view));
        Fragment subtask = activity.getSupportFragmentManager().findFragmentByTag("SubTaskFragment2");
        File photo = new File(activity.getCacheDir(), "cards.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        tap(withText(subtask.requireView(), activity.getString(R.string.attachments)));
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        tap(subtask.requireView().findViewById(R.id.fab));
        assertTrue(waitFor(() -> !subtask.isAdded(), 10000));
    }

    /** A subtask ticked in its task after it is gone from the server shows it open again. */
    @Test
    public void subtaskTickedAfterItIsGoneFromTheServerShowsItOpenAgain() throws Exception {
        String id = addedTask("Sweep the floor");
        String sub = CommentJobsTest.served("/zm/taskActionAPI.do?taction=addTaskSubtask&pTaskId=" + id + "&title=Fetch%20the%20broom");
        java.util.regex.Matcher subId = java.util.regex.Pattern.compile("\"TASKID\":\"?(\\d+)").matcher(sub);
        assertTrue(sub, subId.find());
        CommentsActivity activity = openPost(id, "3000001", 3);
        assertTrue(waitFor(() -> withText(header(activity).findViewById(R.id.recycler), "Fetch the broom") != null, 10000));
        ImageView circle = withText(header(activity).findViewById(R.id.recycler), "Fetch the broom").findViewById(R.id.lefticon);
        Object open = circle.getDrawable().getConstantState();
        // removed by its owner elsewhere, so the status change is refused
        CommentJobsTest.served("/zm/PostAPI.do?mode=del&entityId=" + subId.group(1));
        circle.performClick(); // without idling, so the server's refusal cannot come before the next line
        assertNotEquals(open, circle.getDrawable().getConstantState());
        assertTrue(waitFor(() -> ((ImageView) withText(header(activity).findViewById(R.id.recycler), "Fetch the broom").findViewById(R.id.lefticon)).getDrawable().getConstantState() == open, 10000));
    }

    /** The older subtask editor, opened to edit a subtask whose row it cannot read, still opens. */
    @Test
    public void olderSubtaskEditorOpensForASubtaskItCannotRead() {
        CommentsActivity activity = openPost("5000002", "3000001", 3);
        waitFor(() -> listTexts(activity).contains("Print the punch cards"), 10000);
        Bundle edit = new Bundle();
        edit.putInt("position", 0);
        edit.putBoolean("isEdit", true);
        // as newInstance makes it, without its log line, whose Gson cannot read a Bundle on this JVM
        SubtaskEditFragment editor = new SubtaskEditFragment();
        editor.setArguments(edit);
        activity.moveTOSubTaskFragment(editor);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.isAdded());
    }

    /** A subtask row that showed a done subtask, bound again to an open one, shows it open. */
    @Test
    public void subtaskRowReboundToAnOpenSubtaskShowsItOpen() {
        Task done = new Task();
        done.setStatus("3");
        Task open = new Task();
        open.setStatus("2");
        TaskEditSubTasksAdapter adapter = new TaskEditSubTasksAdapter(new ArrayList<>(List.of(done, open)), true, null);
        assertEquals(R.drawable.checkbox_unchecked, circleOfReboundRow(adapter));
    }

    /** A done subtask's circle tapped above an open subtask's row reopens the done subtask. */
    @Test
    public void doneSubtaskTickedAboveAnOpenOneReopens() {
        Task done = new Task();
        done.setStatus("3");
        Task open = new Task();
        open.setStatus("2");
        TaskEditSubTasksAdapter adapter = new TaskEditSubTasksAdapter(new ArrayList<>(List.of(done, open)), false, null);
        RecyclerView list = subtaskList();
        RecyclerView.ViewHolder first = adapter.onCreateViewHolder(list, 0);
        RecyclerView.ViewHolder second = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(first, 0);
        adapter.onBindViewHolder(second, 1);
        ImageView circle = first.itemView.findViewById(R.id.lefticon);
        circle.performClick();
        assertEquals(R.drawable.checkbox_unchecked, shadowOf(circle.getDrawable()).getCreatedFromResId());
    }

    /** A subtask row of a task that showed a done subtask, bound again to an open one, shows it open. */
    @Test
    public void taskSubtaskRowReboundToAnOpenSubtaskShowsItOpen() {
        Note done = new Note();
        done.setTaskStatus("3");
        Note open = new Note();
        open.setTaskStatus("2");
        SubtaskAdapter adapter = new SubtaskAdapter(new ArrayList<>(List.of(done, open)), true, null);
        assertEquals(R.drawable.checkbox_unchecked, circleOfReboundRow(adapter));
    }

    /** Binds one row to the adapter's first subtask, then to its second, and returns the icon its circle shows. */
    private static int circleOfReboundRow(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(subtaskList(), 0);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        return shadowOf(((ImageView) row.itemView.findViewById(R.id.lefticon)).getDrawable()).getCreatedFromResId();
    }

    /** An empty list on a plain screen, for a subtask adapter's rows. */
    private static RecyclerView subtaskList() {
        RecyclerView list = new RecyclerView(Robolectric.buildActivity(Activity.class).setup().get());
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        return list;
    }

    /** The task editor that the Edit item of a post listing "Print the punch cards" opens. */
    private static View taskEditor(CommentsActivity activity) {
        waitFor(() -> listTexts(activity).contains("Print the punch cards"), 10000);
        shadowOf(activity).clickMenuItem(R.id.action_edittasks);
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentByTag("TaskEditFragment").requireView();
    }

    @Test
    public void answerAnInvitation() {
        CommentsActivity activity = openPost("5000005", "3000001", 4);
        waitFor(() -> listTexts(activity).contains("Are you attending?"), 10000);
        waitFor(() -> attending(header(activity)) == 1, 10000);
        assertTrue(waitFor(PostJobsTest::loaded, 10000));
        tap(header(activity).findViewById(R.id.joinLinearLayout));
        assertTrue(waitFor(() -> attending(header(activity)) == 2, 10000));
    }

    @Test
    public void watchPost() {
        CommentsActivity activity = openPost("5000001", "3000001", 6);
        waitFor(() -> listTexts(activity).contains("Glad to be here!"), 10000);
        String before = shadowOf(activity).getOptionsMenu().findItem(R.id.action_watch_unwatch).getTitle().toString();
        shadowOf(activity).clickMenuItem(R.id.action_watch_unwatch);
        String message = activity.getString("Watch".equals(before) ? R.string.watch_msg : R.string.unwatch_msg);
        assertTrue(waitFor(() -> AppDriver.visibleTexts(activity).contains(message), 10000));
        assertNotEquals(before, shadowOf(activity).getOptionsMenu().findItem(R.id.action_watch_unwatch).getTitle().toString());
    }

    @Test
    public void lockComments() {
        CommentsActivity activity = openPost("5000008", "1000001", 6);
        waitFor(() -> activity.findViewById(R.id.z_details_compose_view).isShown(), 10000);
        shadowOf(activity).clickMenuItem(R.id.action_comment_access);
        assertTrue(waitFor(() -> AppDriver.visibleTexts(activity).contains(activity.getString(R.string.disable_comments_msg)), 10000));
        assertTrue(!activity.findViewById(R.id.z_details_compose_view).isShown());
        assertEquals(activity.getString(R.string.enable_comments), shadowOf(activity).getOptionsMenu().findItem(R.id.action_comment_access).getTitle().toString());
    }

    @Test
    public void forwardToAnotherGroup() {
        CommentsActivity activity = openPost("5000008", "1000001", 6);
        waitFor(() -> listTexts(activity).contains("Like"), 10000);
        shadowOf(activity).clickMenuItem(R.id.action_forward);
        PANStatusActivity forward = AppDriver.launch(PANStatusActivity.class, AppDriver.nextStarted(PANStatusActivity.class, 5000));
        Spinner groups = forward.findViewById(R.id.compose_spinner);
        for (int i = 0; i < groups.getCount(); i++) {
            if ("Engineering".equals(((Group2) groups.getItemAtPosition(i)).getTitle())) {
                groups.setSelection(i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(forward).clickMenuItem(R.id.action_send);
        waitFor(() -> dialogTexts().contains("FORWARD"), 5000);
        tap(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "FORWARD"));
        assertTrue(waitFor(forward::isFinishing, 10000));
        assertEquals(forward.getString(R.string.message_shared_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void copyPermalink() {
        CommentsActivity activity = openPost("5000001", "3000001", 6);
        waitFor(() -> listTexts(activity).contains("Glad to be here!"), 10000);
        shadowOf(activity).clickMenuItem(R.id.action_perma_link);
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        String link = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(link, link.endsWith("/zm/#stream/3000001/5000001/6/viewGroupEntity"));
    }

    @Test
    public void deletePost() {
        CommentsActivity activity = openPost("5000007", "1000001", 10);
        waitFor(() -> listTexts(activity).contains("Notes on the engine"), 10000);
        shadowOf(activity).clickMenuItem(R.id.action_delete);
        waitFor(() -> dialogTexts().contains("OK"), 5000);
        tap(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK"));
        assertTrue(waitFor(activity::isFinishing, 10000));
        assertEquals("5000007", shadowOf(activity).getResultIntent().getStringExtra("delete_entity"));
    }

    @Test
    public void viewAnAttachment() {
        CommentsActivity activity = openPost("5000001", "3000001", 6);
        waitFor(() -> listTexts(activity).contains("engine-notes.txt"), 10000);
        tap(withText(header(activity), "engine-notes.txt"));
        Activity viewer = AppDriver.launch(AttachmentViewerActivity.class, AppDriver.nextStarted(AttachmentViewerActivity.class, 5000));
        assertTrue(waitFor(() -> AppDriver.visibleTexts(viewer).contains("0.046 KB"), 5000));
        assertTrue(AppDriver.visibleTexts(viewer).contains("engine-notes.txt"));
    }

    @Test
    public void tagAndUntagPost() {
        tap(tagRow(openPost("5000001", "3000001", 6), "Later"));
        waitFor(() -> false, 2000);
        // opened again, the post comes back from the server with the tag on it; a tap takes it off
        CheckedTextView tag = tagRow(open("5000001", "3000001", 6), "Later");
        assertTrue(tag.isChecked());
        tap(tag);
        waitFor(() -> false, 2000);
        assertFalse(tagRow(open("5000001", "3000001", 6), "Later").isChecked());
    }

    @Test
    public void downloadAnAttachment() throws Exception {
        // The download goes over HTTPS (HttpsURLConnection): this test runs against the
        // stand-in's HTTPS listener.
        System.setProperty("standin.url", ComposeJobsTest.httpsStandIn());
        try {
            Activity viewer = downloadAsked();
            Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            // Robolectric has no media store: its Downloads entry is written where Android keeps it.
            File file = new File(StreamsFiles.getDownloadDirectory(), "engine-notes.txt");
            ShadowContentResolver resolver = shadowOf(viewer.getContentResolver());
            resolver.setNextDatabaseIdForInserts(0);
            resolver.registerOutputStream(Uri.withAppendedPath(MediaStore.Downloads.EXTERNAL_CONTENT_URI, "1"), new FileOutputStream(file));
            Robolectric.buildService(AttachmentDownloadService.class, download).create().startCommand(0, 1);
            assertTrue(waitFor(() -> "Saved engine-notes.txt to Downloads".equals(ShadowToast.getTextOfLatestToast()), 15000));
            // downloaded, the same item opens the file through the app's file provider
            Robolectric.buildContentProvider(GenericProvider.class).create(viewer.getPackageManager().resolveContentProvider("com.zoho.mail.streams.provider", 0));
            shadowOf(viewer).clickMenuItem(R.id.action_download);
            Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("Difference engine, notes for the first trial.\n", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            try (Cursor shared = viewer.getContentResolver().query(open.getData(), null, null, null, null)) {
                assertTrue(shared.moveToFirst());
                assertEquals(file.length(), shared.getLong(shared.getColumnIndex(OpenableColumns.SIZE)));
            }
        } finally {
            System.setProperty("standin.url", AppDriver.server().baseUrl());
        }
    }

    @Test
    public void aDownloadThatBreaksOffIsRemovedAndSaysSo() throws Exception {
        System.setProperty("standin.url", ComposeJobsTest.httpsStandIn());
        try {
            Activity viewer = downloadAsked();
            Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            // the device's storage runs out while the file is written
            ShadowContentResolver resolver = shadowOf(viewer.getContentResolver());
            resolver.setNextDatabaseIdForInserts(0);
            Uri entry = Uri.withAppendedPath(MediaStore.Downloads.EXTERNAL_CONTENT_URI, "1");
            resolver.registerOutputStream(entry, new OutputStream() {
                @Override
                public void write(int b) throws IOException {
                    throw new IOException("No space left on device");
                }
            });
            Robolectric.buildService(AttachmentDownloadService.class, download).create().startCommand(0, 1);
            // the service removes the entry and then says so, on its own thread: wait for the saying
            NotificationManager notifications = viewer.getSystemService(NotificationManager.class);
            assertTrue(waitFor(() -> shadowOf(notifications).getAllNotifications().stream().anyMatch(n -> "Something went wrong. Try again later.".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))), 15000));
            assertTrue(resolver.getDeletedUris().contains(entry));
        } finally {
            System.setProperty("standin.url", AppDriver.server().baseUrl());
        }
    }

    @Test
    public void openADownloadedAttachmentOfAnotherKind() throws Exception {
        // the seed note gets a Markdown file, already downloaded to this device
        AppDriver.startSignedIn();
        String base = AppDriver.server().baseUrl();
        byte[] plan = "# Plan\n".getBytes(StandardCharsets.UTF_8);
        String store = new org.json.JSONArray(ImageAttachmentTest.upload(base + "/zm/postAtt.do?method=uploadAttachmentTemp", "plan.md", plan))
                .getJSONObject(1).getString("sN");
        ImageAttachmentTest.post(base + "/zm/NotesAPI.do?mode=addAttach&groupId=3000002&entityId=5000004&attType=attachment&attachstore=" + store);
        File file = new File(StreamsFiles.getDownloadDirectory(), "plan.md");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), plan);
        CommentsActivity activity = openPost("5000004", "3000002", 2);
        waitFor(() -> listTexts(activity).contains("plan.md"), 10000);
        tap(withText(header(activity), "plan.md"));
        Activity viewer = AppDriver.launch(AttachmentViewerActivity.class, AppDriver.nextStarted(AttachmentViewerActivity.class, 5000));
        Robolectric.buildContentProvider(GenericProvider.class).create(viewer.getPackageManager().resolveContentProvider("com.zoho.mail.streams.provider", 0));
        // downloaded already, the download item opens the file: the app chosen gets the file itself
        shadowOf(viewer).clickMenuItem(R.id.action_download);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(String.valueOf(open), open.getData() != null);
        try (InputStream in = viewer.getContentResolver().openInputStream(open.getData())) {
            assertEquals("# Plan\n", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void seeAPersonsPhoto() throws Exception {
        CommentsActivity activity = openPost("5000001", "3000001", 6);
        waitFor(() -> listTexts(activity).contains("Glad to be here!"), 10000);
        tap(header(activity).findViewById(R.id.avatar_image_view));
        ProfileImageActivity photo = AppDriver.launch(ProfileImageActivity.class, AppDriver.nextStarted(ProfileImageActivity.class, 5000));
        Bitmap served;
        try (InputStream in = new URL(AppDriver.server().baseUrl() + "/file/download?t=user&fs=thumb&ID=1000002").openStream()) {
            served = BitmapFactory.decodeStream(in);
        }
        int centre = served.getPixel(served.getWidth() / 2, served.getHeight() / 2);
        ImageView image = photo.findViewById(R.id.photo_zoom);
        // the loader decodes to 16-bit colour: each channel within a step of it
        assertTrue(waitFor(() -> IntStream.of(0, 8, 16).allMatch(bits -> Math.abs((centrePixel(image) >> bits & 255) - (centre >> bits & 255)) <= 8), 10000));
    }

    private static int centrePixel(ImageView view) {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        view.getDrawable().setBounds(0, 0, 8, 8);
        view.getDrawable().draw(new Canvas(bitmap));
        return bitmap.getPixel(4, 4);
    }

    /** The post's tag dialog, opened from its menu, and the row of the given tag in it. */
    static CheckedTextView tagRow(CommentsActivity activity, String tag) {
        waitFor(() -> header(activity) != null, 10000);
        shadowOf(activity).clickMenuItem(R.id.action_tag);
        assertTrue(waitFor(() -> dialogTexts().contains(tag), 10000));
        return withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), tag).findViewById(R.id.checkedTextView1);
    }

    /** How many of an event's attendees show the "yes" mark. */
    static int attending(View event) {
        RecyclerView attendees = event.findViewById(R.id.attendees_scrollview).findViewById(R.id.attachment_recycler_view);
        Object yes = attendees.getResources().getDrawable(R.drawable.yes).getConstantState();
        int count = 0;
        for (int i = 0; i < attendees.getChildCount(); i++) {
            ImageView status = attendees.getChildAt(i).findViewById(R.id.attendees_status);
            count += status.getDrawable() != null && status.getDrawable().getConstantState() == yes ? 1 : 0;
        }
        return count;
    }

    /**
     * After the app's start, opens a post through CommentsActivity's own launch, as a notification
     * or link does. The main screen is left out (it does not start twice in one test run);
     * what its group list keeps, the module shown, is set as it would.
     */
    static CommentsActivity openPost(String entityId, String groupId, int type) {
        AppDriver.startSignedIn();
        EncryptedPrefs.INSTANCE.setStreamsNavState("streams");
        return open(entityId, groupId, type);
    }

    static CommentsActivity open(String entityId, String groupId, int type) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        CommentsActivity.launchDetails(from, groupId, entityId, type, null);
        return AppDriver.launch(CommentsActivity.class, AppDriver.nextStarted(CommentsActivity.class, 5000));
    }

    /** A tap, a while after the last one (buttons drop taps that come within a second), then what it
     * posts for the next second. */
    static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The viewer of the first post's engine-notes.txt, after its download is asked for. */
    static Activity downloadAsked() {
        CommentsActivity activity = openPost("5000001", "3000001", 6);
        waitFor(() -> listTexts(activity).contains("engine-notes.txt"), 10000);
        tap(withText(header(activity), "engine-notes.txt"));
        Activity viewer = AppDriver.launch(AttachmentViewerActivity.class, AppDriver.nextStarted(AttachmentViewerActivity.class, 5000));
        shadowOf(viewer).clickMenuItem(R.id.action_download);
        return viewer;
    }

    /** A task added on the server to group 3000001; its id. */
    static String addedTask(String title) throws Exception {
        String added = CommentJobsTest.served("/zm/PostAPI.do?mode=add&groupId=3000001&entityType=3&title=" + title.replace(" ", "%20"));
        java.util.regex.Matcher id = java.util.regex.Pattern.compile("\"id\":\"(\\d+)\"").matcher(added);
        assertTrue(added, id.find());
        return id.group(1);
    }

    /**
     * Whether the app has no request in flight. The screen fetches its post up to three times on
     * opening (and an event's attendees after each); a reply that comes after a tap, to a fetch sent
     * before it, shows the post as it was before the tap.
     */
    static boolean loaded() {
        try {
            Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
            current.setAccessible(true);
            Set<?> inFlight = (Set<?>) current.get(StreamsApplication.getInstance().getRequestQueue());
            synchronized (inFlight) {
                return inFlight.isEmpty();
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The post's own row, at the top of its list. */
    static View header(CommentsActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(0);
    }

    /** The texts of the post's list, every row brought on screen in turn. */
    static List<String> listTexts(CommentsActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        List<String> texts = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            for (String text : AppDriver.rowTexts(list)) {
                if (!texts.contains(text)) {
                    texts.add(text);
                }
            }
        }
        return texts;
    }

    /** The texts of the dialog on top. */
    static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? AppDriver.visibleTexts(dialog.getWindow().getDecorView()) : new ArrayList<>();
    }

    /** The shown view with the given text; in a list, the row holding it. */
    static View withText(View root, String text) {
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View child = ((ViewGroup) root).getChildAt(i);
                View found = withText(child, text);
                if (found != null) {
                    return root instanceof RecyclerView ? child : found;
                }
            }
        }
        return null;
    }
}
