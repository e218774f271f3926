/*
 * Lets the user share an existing item, named by the entityId, entityType and summary extras, into
 * a group picked from a spinner, with text, @-mentions and one picked image. The chosen group is
 * written back into the launch intent's extras, which the send check and sendStatus read. Sending
 * runs in a fixed order: the send menu item opens a StatusMenuView dialog with two toggles, its
 * positive action uploads attachments behind a progress dialog, and only when uploads finish does
 * sendStatus build an EntityRequest and shareMessage post it through StreamsApi2.postAsNew. A
 * success closes the activity; failures leave the draft open with a snackbar.
 */
package com.zoho.mail.streams.compose;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;
import com.zoho.mail.jambav.util.Constants;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.StreamsApplication;
import com.zoho.mail.streams.attachment.ZComposeAttachmentView;
import com.zoho.mail.streams.common.dialog.DialogActionView;
import com.zoho.mail.streams.common.dialog.DialogBase;

import app.attachments.FilePathResolver;
import app.feed.Attachment;
import app.feed.EntityRequest;
import app.feed.Group2;
import app.feed3.GroupRepository;
import app.feed3.TextSizes;
import app.files.DimenUtils;
import app.files.Logger2;
import app.files.MailUtils;
import app.files.SSOManager;
import app.model.Item;
import app.response.ApiCallback;
import app.response.ErrorMessages;
import app.response.StreamsApi2;
import app.response.StreamsException;
import app.ui.NetworkUtils;
import app.ui.ToastHelper;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;

import status.StatusMenuView;

import streams.preference.EncryptedPrefs;

import ui.GroupSpinnerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * Inherits toolbar, groups, populateGroupSpinner and setSpinnerVisible from GroupSpinnerActivity
 * and overrides onGroupSelected to react to the spinner choice.
 */
public class PANStatusActivity extends GroupSpinnerActivity {
    /**
     * Replaced by each showProgressDialog call, so dismissProgressDialog only closes the most
     * recent one.
     */
    ProgressDialog progressDialog;
    public AlertDialog.Builder dialogBuilder;
    /**
     * Holds the options dialog returned by show(); its action listeners read this field when
     * clicked.
     */
    public AlertDialog dialog;
    private ZComposeView composeView;
    private ZComposeAttachmentView attachmentView;
    private int state = 0;
    private ArrayList<String> stringList = new ArrayList<>();
    private Intent intent;
    private TextView contentTextView;
    private View rootView;
    /**
     * These three are read once from the launch intent in onCreate and passed unchanged to
     * postAsNew; groupId here keeps the launch value even after the spinner writes a new one into
     * the intent.
     */
    private String entityId;
    private int entityType;
    private String groupId;
    private Group2 group;
    private ArrayList<Attachment> fileList = new ArrayList<>();
    /**
     * Both start true, are flipped by the StatusMenuView toggles and keep their values between
     * send attempts; sendStatus maps allowShare to setVerbose and allowReply to setStrict.
     */
    private boolean allowReply = true;
    private boolean allowShare = true;
    /**
     * Registered during field initialization, before the activity starts, as the Activity Result
     * API requires; the result Uri, or null, goes to handlePickedMedia.
     */
    ActivityResultLauncher<PickVisualMediaRequest> pickerLauncher = registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), this::handlePickedMedia);

    @Override
    public int getLayoutResId() {
        return R.layout.activity_post_as_new;
    }

    @Override
    public void onNetworkStateChanged(boolean isConnected) {

    }

    @Override
    protected void onGroupSelected(Group2 group) {
        this.group = group;
        // Stored in the intent extras rather than only in a field, because the send check and
        // sendStatus read getIntent().getStringExtra("groupId"), so they follow the latest spinner
        // choice.
        getIntent().putExtra("groupId", String.valueOf(this.group.getGroupId()));
        getIntent().putExtra("group",this.group);
        // Any failure below, including a null compose or attachment view, is caught and printed;
        // the extras above are already set by then.
        try {
            composeView.setGroup(this.group);
            // The user's own feed is the group whose id equals the signed-in zuid, e.g. zuid "123"
            // and group id 123 match after String.valueOf and a case-insensitive compare; any
            // other group gets a hint naming its title.
            if (String.valueOf(this.group.getGroupId()).equalsIgnoreCase(SSOManager.INSTANCE.getCurrentUser().getZuid())) {
                composeView.setHint(getResources().getString(R.string.me_status_hint));
            } else {
                composeView.setHint(getResources().getString(R.string.group_status_hint, this.group.getTitle()));
            }
            attachmentView.setTag(R.id.TAG_ENTITY_TYPE, Constants.ENTITY_TYPE_STATUS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Confirmation is needed only when something would be lost: non-blank text
            // (whitespace-only counts as empty) or at least one attachment; otherwise, or if any
            // check throws, the default back handling runs.
            if (composeView.getText().toString().trim().length() > 0 || (!attachmentView.getList().isEmpty())) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            DimenUtils.hideKeyboard(PANStatusActivity.this);
                            new DialogBase.Builder(PANStatusActivity.this)
                                    .setTitle(getResources().getString(R.string.discard))
                                    .setMessage(String.format(getResources().getString(R.string.do_you_want_to_discard_this_post), getResources().getString(R.string.message)))
                                    .setPositiveButton(getResources().getString(R.string.Ok), new DialogBase.PositiveListener() {
                                        @Override
                                        public void onClick(Dialog dialog) {
                                            DimenUtils.hideKeyboard(PANStatusActivity.this);
                                            // Finishing waits 500 ms after the keyboard is hidden;
                                            // the Handler uses this thread's looper, which is the
                                            // UI thread since dialog clicks run there.
                                            Handler handler = new Handler();
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    finish();
                                                }
                                            }, 500);
                                        }
                                    })
                                    .setNegativeButton(getResources().getString(R.string.cancel), new DialogBase.NegativeListener() {
                                        @Override
                                        public void onClick(Dialog dialog) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .setCancelable(true)
                                    .create()
                                    .show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        try {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Routes the toolbar arrow through onBackPressed so it gets the same discard
                    // prompt.
                    onBackPressed();
                }
            });
        } catch (Exception e) {
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Drawable backArrow = getResources().getDrawable(R.drawable.ic_arrow_back_black_24dp);
        // SRC_ATOP keeps the arrow's shape and replaces its color with white.
        backArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backArrow);
        // The inherited groups list is filled in the saved group order, and the spinner preselects
        // the group named by the groupId extra.
        groups = GroupRepository.loadGroupsWithDetails(EncryptedPrefs.instance.getGroupsOrder());
        intent = getIntent();

        entityId = intent.getStringExtra("entityId");
        // When the extra is absent, entityType defaults to 6.
        entityType = getIntent().getIntExtra("entityType", 6);
        groupId = getIntent().getStringExtra("groupId");
        populateGroupSpinner(groups, getIntent().getStringExtra("groupId"));
        setSpinnerVisible(true);
        rootView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        composeView = findViewById(R.id.status_compose_view);
        composeView.setIsHyperLink(false);
        composeView.setTextSize(TextSizes.getDefaultTextSize());
        contentTextView = findViewById(R.id.content_text_view);
        TextSizes.applyTextViewSize(contentTextView);
        // Shows the summary of the item being shared above the compose box.
        contentTextView.setText(getIntent().getStringExtra("summary"));
        composeView.setupView();
        attachmentView = findViewById(R.id.compose_attachment);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_status_fragment, menu);
        return true;
    }

    /**
     * Posted to the UI thread so it can be called from any thread; the dialog is indeterminate and
     * not cancelable, so only dismissProgressDialog removes it.
     */
    private void showProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    progressDialog = ProgressDialog.show(PANStatusActivity.this, null,
                            getResources().getString(R.string.send_three_dot), true);
                    progressDialog.setCancelable(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }

    @Override
    protected void onDestroy() {
        try {
            // getCurrentFocus returns null when no view has focus; the resulting exception is
            // caught so destruction still reaches super.onDestroy.
            InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            mgr.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_send) {
            // Two ways of hiding the keyboard are tried in turn, each in its own try, so a failure
            // of one, such as no focused view, skips neither the other nor the send.
            try {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(null, InputMethodManager.HIDE_IMPLICIT_ONLY);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // A post to the user's own feed with an empty span stream is stopped with a
                // snackbar asking for a mention and no dialog opens; a null groupId extra throws
                // here, is caught, and the dialog opens anyway.
                if (composeView.getSpanStream().size() <= 0 && getIntent().getStringExtra("groupId").equalsIgnoreCase(SSOManager.INSTANCE.getCurrentUser().getZuid())) {
                    Snackbar.make(attachmentView, R.string.add_at_mention, Snackbar.LENGTH_SHORT).setAction(R.string.action, null).show();
                    return super.onOptionsItemSelected(item);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setCancelable(false);

            // The toggles start from the current allowReply and allowShare values;
            // onCommentsChanged writes allowShare and onFollowersChanged writes allowReply.
            StatusMenuView dialogView = new StatusMenuView(this, null, new StatusMenuView.StatusMenuListener() {
                @Override
                public void onCommentsChanged(boolean shouldAllow) {
                    allowShare = shouldAllow;
                }

                @Override
                public void onFollowersChanged(boolean shouldAllow) {
                    allowReply = shouldAllow;
                }
            }, allowReply, allowShare);

            dialogView.setIActionListener(new DialogActionView.ActionListener() {
                @Override
                public void onPositive() {
                    // Dismissed first; the upload then starts, and the post is sent only after it
                    // completes.
                    dialog.dismiss();
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(null, InputMethodManager.HIDE_IMPLICIT_ONLY);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    pickAttachments();
                }

                @Override
                public void onNegative() {
                    try {
                        InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        mgr.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dialog.dismiss();
                }

                @Override
                public void onNeutral() {
                    dialog.dismiss();
                }
            });


            dialogBuilder.setView(dialogView);
            dialog = dialogBuilder.create();
            dialog.setCanceledOnTouchOutside(false);

            // show() builds and shows a dialog, and its return value replaces dialog, so the
            // listeners above dismiss the one on screen.
            dialog = dialogBuilder.show();
            return true;
        } else if (id == R.id.action_attach) {
            DimenUtils.hideKeyboard(this);
            // Only images are offered; the chosen Uri arrives in handlePickedMedia.
            pickerLauncher.launch(new PickVisualMediaRequest.Builder().setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE).build());

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void handlePickedMedia(Uri uri) {
        // A null uri means nothing was picked, and only a debug line is logged.
        if (uri != null) {
            // Only Uris the resolver maps to a file path are used; a null path is dropped without
            // any message.
            String filePaths =
                    new FilePathResolver().getPath(StreamsApplication.getAppContext(),
                            uri);
            if (filePaths != null) {
                File file = new File(filePaths);
                // File.length() returns 0 for a missing file, so such a path passes the size
                // check.
                long size = file.length();
                // 10 MB limit
                if (size > 10485760L) {
                    // 10485760 is 10 × 1024 × 1024 bytes; e.g. a 10,485,761-byte image is refused
                    // with a toast and nothing is attached.
                    ToastHelper.makeToastFromText(this,
                            getString(R.string.attachmentSize),
                            Toast.LENGTH_SHORT).show();
                } else {
                    // Each accepted pick passes a new one-element list to setList; since it holds
                    // one path, the view is made visible.
                    ArrayList<String> pathList = new ArrayList<String>();
                    pathList.add(filePaths);
                    attachmentView.setList(pathList);
                    attachmentView.setVisibility(pathList.isEmpty() ? View.GONE : View.VISIBLE);
                }
            }
        } else {
            Logger2.INSTANCE.logDebug("PhotoPicker", "No media selected", null);
        }
    }

    private void pickAttachments() {
        // Tags the attachment view with the status entity type before uploading, as
        // onGroupSelected also does.
        attachmentView.setTag(R.id.TAG_ENTITY_TYPE, Constants.ENTITY_TYPE_STATUS);
        // Without a network nothing is uploaded or sent, and a snackbar is shown.
        if (NetworkUtils.isNetworkAvailable()) {
            showProgressDialog();
            attachmentView.uploadAttachments(new ZComposeAttachmentView.AttachmentChangeListener() {
                @Override
                public void onAttachmentsChanged(HashSet<String> uploaded, HashSet<String> failed, boolean finishedProgress) {
                    // Calls with finishedProgress false are ignored; only the final call decides.
                    // With no failures the post goes out at once; otherwise the user chooses
                    // whether to post anyway, and declining or cancelling only removes the
                    // progress dialog and leaves the draft.
                    if (finishedProgress) {
                        if (failed.isEmpty()) {
                            // Both this dismiss and the next show in shareMessage go through
                            // runOnUiThread, so the old dialog's dismiss runs before the new one
                            // is shown.
                            dismissProgressDialog();
                            sendStatus();
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(PANStatusActivity.this);
                                    builder.setMessage(getResources().getString(R.string.attachment_upload_error));
                                    builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Posting anyway sends only attachments whose
                                            // feedAttachment is set, since sendStatus skips the
                                            // rest.
                                            dismissProgressDialog();
                                            sendStatus();
                                        }
                                    });
                                    builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dismissProgressDialog();
                                        }
                                    });
                                    builder.setOnCancelListener(dialog -> dismissProgressDialog());
                                    builder.create().show();
                                }
                            });

                        }
                    }
                }
            });

        } else {
            Snackbar.make(findViewById(R.id.coordinator_layout), getString(R.string.noInternet), Snackbar.LENGTH_SHORT).show();
        }

    }

    /**
     * Dismisses whatever progressDialog holds when the runnable runs; if none was ever shown, the
     * exception is caught.
     */
    private void dismissProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }

    public void sendStatus() {
        // Reads the group from the intent extras, which onGroupSelected keeps current; without one
        // nothing is sent and no progress dialog is shown.
        String currentGroupId = getIntent().getStringExtra("groupId");
        if (currentGroupId == null) {
            return;
        }
        final EntityRequest entityRequest = new EntityRequest();
        try {
            // Mentions come from the compose view's span stream.
            final ArrayList<Item> stream = composeView.getSpanStream();
            entityRequest.setEntityType(currentGroupId);
            entityRequest.setContentTitle("");
            entityRequest.setContentBody(composeView.getText().toString());
            entityRequest.setEntityCount(6);
            entityRequest.setFilter(new String());

            final ArrayList<String> hostList = new ArrayList<>();
            final ArrayList<String> labelList = new ArrayList<>();
            final ArrayList<String> groupList = new ArrayList<>();
            // Each mention adds its id, count and title at the same position in three parallel
            // lists, e.g. two mentions give two comma-joined values each in hostName, itemLabel
            // and groupName.
            for (Item item : stream) {
                hostList.add(String.valueOf(item.getId()));
                labelList.add(String.valueOf(item.getCount()));
                groupList.add(String.valueOf(item.getTitle()));
            }
            entityRequest.setHostName(MailUtils.joinWithComma(hostList));
            entityRequest.setItemLabel(MailUtils.joinWithComma(labelList));
            entityRequest.setGroupName(MailUtils.joinWithComma(groupList));

            ArrayList<String> keyList = new ArrayList<>();
            ArrayList<String> nameList = new ArrayList<>();
            // Attachments without an uploaded feedAttachment are skipped; the url and name lists
            // stay aligned because both are added together.
            for (model.Attachment attachment : attachmentView.getAttachedFiles()) {
                if (attachment.feedAttachment != null) {
                    keyList.add(attachment.feedAttachment.getUrl());
                    nameList.add(attachment.feedAttachment.getName());
                }
            }
            entityRequest.setEntityKey(MailUtils.joinWithComma(keyList));
            entityRequest.setParentKey(MailUtils.joinWithComma(nameList));

            entityRequest.setVerbose(allowShare);
            entityRequest.setStrict(allowReply);
            entityRequest.setCached(true);
            shareMessage(entityRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void shareMessage(EntityRequest entityRequest) {
        showProgressDialog();
        // entityId, entityType and groupId are the fields read in onCreate, separate from the
        // values set on the request.
        StreamsApi2.getInstance().postAsNew(entityRequest, entityId, entityType, groupId, new ApiCallback<String>() {
            @Override
            public void onFailure(StreamsException e) {
                // Both failure paths remove the progress dialog and show a snackbar, keeping the
                // activity and draft open for another try; a snackbar failure is swallowed.
                dismissProgressDialog();
                try {
                    Snackbar.make(findViewById(R.id.coordinator_layout), String.format(getResources().getString(R.string.shared_fail)), Snackbar.LENGTH_SHORT).setAction(PANStatusActivity.this.getResources().getString(R.string.action), null).show();
                } catch (Exception e1) {
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                dismissProgressDialog();
                try {
                    Snackbar.make(findViewById(R.id.coordinator_layout), ErrorMessages.getMessage(volleyError, PANStatusActivity.this), Snackbar.LENGTH_SHORT).setAction(PANStatusActivity.this.getResources().getString(R.string.action), null).show();
                } catch (Exception e) {
                }
            }

            @Override
            public void onSuccess(String message) {
                dismissProgressDialog();
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindow()
                            .getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The toast uses the application instance so it stays valid after this activity
                // finishes.
                ToastHelper.makeToastFromText(StreamsApplication.getInstance(),
                        String.format(getResources().getString(R.string.message_shared_success)),
                        Toast.LENGTH_LONG)
                        .show();
                finish();
                finish();
            }
        }, "SHARE MESSAGE", "DETAIL_PAGE_MORE_GROUP", "SHARE_MESSAGE_USED");
    }
}
