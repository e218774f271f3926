/*
 * Static helpers that turn attachment JSON strings into lists of Attachment objects and open
 * attachment dialogs from the jambav attachment library. The two parsers read different shapes.
 * parseNotesAttachments expects each array element to be an object whose every value is an
 * attachment object. parseAttachments expects each element to be one attachment, optionally
 * wrapped under its 1-based index; it drops inline entries and defaults a missing size to "0".
 * Both append to the caller's list, or to a new one when null, and on a JSON error return whatever
 * was appended before the error. FileBackListener carries the file list back from the dialogs.
 */
package com.zoho.mail.streams.loader;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import androidx.fragment.app.DialogFragment;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.zoho.mail.jambav.attachment.AttachBuilder;
import com.zoho.mail.jambav.attachment.AttachmentFragment;
import com.zoho.mail.streams.Debug;
import com.zoho.mail.streams.db.model.Attachment;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttachmentLoader
{


    /**
     * Shows a fresh AttachmentFragment on each call; the tag is read before the fragment is added,
     * so it carries none.
     */
    public static void openBootomSheet(FragmentManager bottomSheetFragmentManager)
    {
        BottomSheetDialogFragment bottomSheetFragment = new AttachmentFragment();
        bottomSheetFragment.show(bottomSheetFragmentManager,bottomSheetFragment.getTag());
    }

    /**
     * Mutates and returns the passed list, so repeated calls with the same list accumulate
     * entries. Example: [{"1":{"id":"a"},"2":{"id":"b"}}] appends two Attachments, one per key.
     */
    public static ArrayList<Attachment> parseNotesAttachments(ArrayList attachments, String attachedJson)
    {
        Debug.print("parse attachments ==> "+attachedJson);
        if(attachments == null)
        {
            attachments = new ArrayList<Attachment>();
        }
        try
        {
            if (attachedJson != null && !attachedJson.isEmpty())
            {
                JSONArray response = new JSONArray(attachedJson);
                // Reading element 0 throws JSONException for an empty array, and the catch then
                // returns the list as passed in.
                JSONObject attachs = response.getJSONObject(0);
                if (response.length() >0)
                {
                    for (int idx = 0; idx < response.length(); idx++)
                    {
                        JSONObject entry = response.getJSONObject(idx);
                        Iterator<String> keys = entry.keys();
                        while (keys.hasNext())
                        {
                            Attachment data = new Attachment();
                            String key = keys.next();
                            // A value that is not a JSON object throws here, ending the whole
                            // parse while keeping the entries already added.
                            JSONObject attch = entry.getJSONObject(key);

                            // Later keys overwrite earlier ones, so the id precedence is ATTID
                            // over Id over id; {"id":"1","ATTID":"9"} gives attachId "9".
                            if (attch.has("id"))
                            {
                                data.setAttachId(attch.getString("id"));
                            }
                            if (attch.has("Id"))
                            {
                                data.setAttachId(attch.getString("Id"));
                            }
                            if (attch.has("ATTID"))
                            {
                                data.setAttachId(attch.getString("ATTID"));
                            }
                            if (attch.has("u"))
                            {
                                data.setAttachU(attch.getString("u"));
                            }
                            if (attch.has("inline"))
                            {
                                // Stored as the text "true" or "false", not as a boolean.
                                data.setAttachInline(String.valueOf(attch.getBoolean("inline")));
                            }
                            // The name follows the same overwrite rule as the id: fn beats
                            // ATTNAME, which beats name.
                            if (attch.has("name"))
                            {
                                data.setAttachName(String.valueOf(attch.getString("name")));
                            }
                            if (attch.has("ATTNAME"))
                            {
                                data.setAttachName(String.valueOf(attch.getString("ATTNAME")));
                            }
                            if (attch.has("fn"))
                            {
                                data.setAttachName(String.valueOf(attch.getString("fn")));
                            }
                            if (attch.has("ft"))
                            {
                                // Read as an int and stored as its decimal text; a value that
                                // can't be read as an int throws and ends the parse.
                                data.setAttachFt(String.valueOf(attch.getInt("ft")));
                            }
                            if (attch.has("part"))
                            {
                                data.setAttachPart(String.valueOf(attch.getString("part")));
                            }
                            // No default is set when size is absent, unlike parseAttachments.
                            if (attch.has("size"))
                            {
                                data.setAttachSize(attch.getString("size"));
                            }
                            if (attch.has("thn"))
                            {
                                data.setAttachThn(attch.getString("thn"));
                            }
                            // Inline entries are kept here; only parseAttachments filters them
                            // out.
                            attachments.add(data);
                        }
                    }
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return attachments;
    }

    /**
     * parsing attachments, skipping inline ones
     * @param attachments list
     * @param attachedJson json
     * @return attachment list
     */
    public static ArrayList<Attachment> parseAttachments(ArrayList attachments, String attachedJson)
    {
        Debug.print("parse attachments ==> "+attachedJson);
        if(attachments == null)
        {
            attachments = new ArrayList<Attachment>();
        }
        try
        {
            // A null or empty string skips parsing and returns the list untouched.
            if(attachedJson!=null)
            {
                if (!attachedJson.isEmpty())
                {
                    JSONArray response = new JSONArray(attachedJson);
                    // As in parseNotesAttachments, an empty array throws here and the list is
                    // returned unchanged.
                    JSONObject attachs = response.getJSONObject(0);
                    if (response.length() > 0) {
                        for (int idx = 0; idx < response.length(); idx++) {
                            Attachment data = new Attachment();
                            JSONObject attch = response.getJSONObject(idx);
                            Iterator<String> keys = attch.keys();
                            // entries may be wrapped under their 1-based position
                            String  key = "" + (idx + 1);
                            // Unwrapping only happens when the key matches the element's own
                            // position: at idx 0, {"1":{"id":"a"}} becomes {"id":"a"}, but
                            // {"2":{...}} is read as it stands.
                            if (attch.has(key)) {
                                attch = attch.getJSONObject(key);
                            }
                            if (attch.has("id")) {
                                data.setAttachId(attch.getString("id"));
                            }
                            if (attch.has("Id")) {
                                data.setAttachId(attch.getString("Id"));
                            }
                            if (attch.has("ATTID")) {
                                data.setAttachId(attch.getString("ATTID"));
                            }
                            if (attch.has("u")) {
                                data.setAttachU(attch.getString("u"));
                            }
                            if (attch.has("inline")) {
                                data.setAttachInline(String.valueOf(attch.getBoolean("inline")));
                            }
                            if (attch.has("name")) {
                                data.setAttachName(String.valueOf(attch.getString("name")));
                            }
                            if (attch.has("ATTNAME")) {
                                data.setAttachName(String.valueOf(attch.getString("ATTNAME")));
                            }
                            if (attch.has("fn")) {
                                data.setAttachName(String.valueOf(attch.getString("fn")));
                            }
                            if (attch.has("ft")) {
                                data.setAttachFt(String.valueOf(attch.getInt("ft")));
                            }
                            if (attch.has("part")) {
                                data.setAttachPart(String.valueOf(attch.getString("part")));
                            }
                            if (attch.has("size")) {
                                data.setAttachSize(attch.getString("size"));
                            } else {
                                data.setAttachSize("" + 0);
                            }
                            if (attch.has("thn")) {
                                data.setAttachThn(attch.getString("thn"));
                            }

                            // The entry is dropped only when inline is true; {"inline":false} and
                            // entries with no inline key are both added.
                            if (attch.has("inline")) {
                                if (!attch.getBoolean("inline"))
                                    attachments.add(data);
                            } else {
                                attachments.add(data);
                            }
                        }
                    }


                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return attachments;
    }

    /**
     * Builds the dialog with the given listener and file list, with outside-touch dismissal turned
     * off. The context is cast to AppCompatActivity, so any other Context type throws
     * ClassCastException.
     */
    public static void onOpenListener(Context context, FileBackListener fileBackListener, ArrayList<String> files)
    {
        Bundle args = new Bundle();
        DialogFragment bsdf = new AttachBuilder.Builder(context).setAttachmentListener(fileBackListener)
                .setIsTouchOutside(false).setLists(files).build(args);
        bsdf.show(((AppCompatActivity) context).getSupportFragmentManager(), null);
    }
    /**
     * Same as the three-argument overload, but also passes storageSize and maxCount to the
     * builder's storage-size and image-count setters.
     */
    public static void onOpenListener(Context context, FileBackListener fileBackListener, ArrayList<String> files,long storageSize,int maxCount)
    {
        Bundle args = new Bundle();
        DialogFragment bsdf = new AttachBuilder.Builder(context).setAttachmentListener(fileBackListener)
                .setIsTouchOutside(false).setLists(files).setStorageSize(storageSize).setImageFileCount(maxCount).build(args);
        bsdf.show(((AppCompatActivity) context).getSupportFragmentManager(), null);
    }


    /**
     * Receives a file list from the attachment dialog when it sends or closes.
     */
    public interface FileBackListener  {
        public void onSendFile(ArrayList<String> files);
        public void onCloseFile(ArrayList<String> files);
    }
}
