/*
 * Lets the user change a note's title and text. onCreate fills the editor from the intent's extras
 * at once, then calls loadNote. loadNote replaces the text with the server's full HTML
 * description, or closes the screen if the fetch fails. saveNote checks the title, turns the
 * edited text back into HTML and sends it with editNote. On success the sent values go back to the
 * caller and the screen closes; on failure a toast shows and the edits stay. Both callbacks move
 * to the UI thread before touching views.
 */
package com.zoho.mail.streams.edit;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.VolleyError;
import com.zoho.mail.streams.R;

import org.json.JSONObject;

import app.response.ApiCallback;
import app.response.StreamsApi2;
import app.response.StreamsException;
import app.ui.ToastHelper;

/**
 * Edits a note opened from its detail page: title and text, loaded from the server and saved
 * back with editNote. The result (code 1111) carries the new title, text and colour so the card
 * updates without a reload.
 */
public class NotesEditActivity extends AppCompatActivity {

    private EditText titleView;
    private EditText contentView;
    private String noteId;
    private String groupId;
    private String groupName;
    private String selectedGroupName;
    private String catId;
    private String childId;
    private String collectionName;
    private int entityType;
    private int color;
    private String colorHex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notes_edit);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar's bar only after setSupportActionBar above has
        // run.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> finish());
        titleView = findViewById(R.id.notes_edit_title);
        contentView = findViewById(R.id.notes_edit_content);

        Intent intent = getIntent();
        // The same id is used by both the fetch and the save.
        noteId = intent.getStringExtra("ENTITY_ID");
        groupId = intent.getStringExtra("groupid");
        groupName = intent.getStringExtra("GROUP_NAME");
        catId = intent.getStringExtra("catID");
        // Defaults to 2 when the extra is absent; the value goes unchanged into editNote.
        entityType = intent.getIntExtra("entityType", 2);
        // color is never changed here, so it is sent and returned exactly as received.
        color = intent.getIntExtra("color", 0);
        colorHex = intent.getStringExtra("colorHex");
        // The intent's text shows at once, so the editor is not blank while loadNote runs.
        titleView.setText(intent.getStringExtra("NotesTitle"));
        contentView.setText(intent.getStringExtra("NotesDesc"));
        findViewById(R.id.action_send).setOnClickListener(v -> saveNote());
        loadNote();
    }

    private void loadNote() {
        StreamsApi2.getInstance().fetchNoteDetails(noteId, groupId, new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject note) {
                // A null body leaves the intent's text and colour in place.
                if (note == null) {
                    return;
                }
                runOnUiThread(() -> {
                    // A missing desc yields null, which keeps the intent's text.
                    String desc = note.optString("desc", null);
                    if (desc != null) {
                        contentView.setText(Html.fromHtml(desc, Html.FROM_HTML_MODE_COMPACT));
                    }
                    // Falls back to the current colorHex, so a missing key keeps the intent's
                    // value.
                    colorHex = note.optString("colorHex", colorHex);
                });
            }

            // Without the note's text, a save would overwrite it with what the editor shows, so the
            // editor closes instead.
            @Override
            public void onFailure(StreamsException exception) {
                onLoadFailed();
            }

            @Override
            public void onError(VolleyError error) {
                onLoadFailed();
            }
        }, "GET NOTE FULL CONTENT", null, null);
    }

    private void onLoadFailed() {
        runOnUiThread(() -> {
            ToastHelper.makeToastFromText(this, getString(R.string.errorTryLater), Toast.LENGTH_SHORT).show();
            finish();
        });
    }

    private void saveNote() {
        // The title is trimmed first, so a title of only spaces counts as empty and blocks the
        // save.
        final String title = titleView.getText().toString().trim();
        if (title.isEmpty()) {
            titleView.setError(getString(R.string.notes_title_error));
            return;
        }
        // TO_HTML_PARAGRAPH_LINES_CONSECUTIVE puts each line in its own paragraph element, so line
        // breaks are kept in the HTML sent.
        final String content = Html.toHtml(contentView.getText(), Html.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE);
        // colorHex may be the server's value set by loadNote rather than the intent's.
        StreamsApi2.getInstance().editNote(noteId, entityType, groupId, catId, title, content, color, colorHex, new ApiCallback<String>() {
            @Override
            public void onSuccess(String result) {
                runOnUiThread(() -> {
                    Intent data = new Intent();
                    data.putExtra("isNotesEdited", true);
                    data.putExtra("args_update_entity", noteId);
                    data.putExtra("groupid", groupId);
                    data.putExtra("TITLE", title);
                    // CONTENT is the HTML string that was sent, not the plain editor text.
                    data.putExtra("CONTENT", content);
                    data.putExtra("COLOR", color);
                    data.putExtra("COLORHEX", colorHex);
                    // The result code is 1111, not RESULT_OK, so the caller has to test for this
                    // number.
                    setResult(1111, data);
                    finish();
                });
            }

            @Override
            public void onFailure(StreamsException exception) {
                onSaveFailed();
            }

            @Override
            public void onError(VolleyError error) {
                onSaveFailed();
            }
        }, "EDIT NOTE", null, null);
    }

    private void onSaveFailed() {
        // The screen stays open with the user's edits, so tapping send again retries.
        runOnUiThread(() -> ToastHelper.makeToastFromText(this, getString(R.string.entity_send_failed), Toast.LENGTH_SHORT).show());
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getSelectedGroupName() {
        return selectedGroupName;
    }

    public void setSelectedGroupName(String selectedGroupName) {
        this.selectedGroupName = selectedGroupName;
    }

    public String getCatId() {
        return catId;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public String getChildId() {
        return childId;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public String getCollectionName() {
        return collectionName;
    }

    public void setCollectionName(String collectionName) {
        this.collectionName = collectionName;
    }
}
