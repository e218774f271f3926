/*
 * Static helpers for mail attachments. They build Attachment objects from parallel field lists or
 * from single values, get file names and extensions from URLs, and build download URLs for an
 * attachment. Other helpers open a local file with an outside app through a FileProvider URI, copy
 * or delete files, post or clear a download notification, check runtime permissions and format
 * sizes for display. The methods call no one another except for getFileExtension inside
 * openFileAttachment, and they share only the appName prefix and a fixed notification id.
 */
package com.zoho.mail.streams.attachment;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Pair;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.zoho.mail.jambav.util.Constants;
import android.widget.Toast;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.StreamsApplication;
import com.zoho.mail.streams.api.ApiCall;
import app.files.MailUtils;
import app.files.FileTypes;
import app.files.DimenUtils;
import com.zoho.mail.streams.db.model.Attachment;
import com.zoho.mail.streams.preference.ZStreamsPref;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public class AttachmentUtils {
    //folder name
    public static String appName = "/Zoho Streams/";

    String userAgent;
    /**
     * One id for every download notification, so each notify replaces the previous one and cancel
     * removes it.
     */
    private static int notificationID = 1001;

    /**
     * attachFt sets the count; a null or empty attachFt gives an empty list. For each index i,
     * every other list that is non-empty must have at least as many entries, or get(i) throws
     * IndexOutOfBoundsException; a null list throws NullPointerException. Only attachThn is
     * bounds-checked: with attachFt of size 2 and attachThn of size 1, the second attachment gets
     * no thumbnail.
     */
    public static ArrayList<Attachment> createAttachments(List<String> attachThn, List<String> attachId,
                                                          List<String> attachU, List<String> attachInline,
                                                          List<String> attachName, List<String> attachFt,
                                                          List<String> attachPart, List<String> attachSize) {
        ArrayList<Attachment> attachments = new ArrayList<>();
        if (attachFt != null && attachFt.size() > 0) {
            int size = attachFt.size();
            for (int i = 0; i < size; i++) {
                Attachment attachment = new Attachment();
                if (attachFt.size() > 0) {
                    attachment.setAttachFt(attachFt.get(i));
                }
                if (attachId.size() > 0) {
                    attachment.setAttachId(attachId.get(i));
                }
                if (attachInline.size() > 0) {
                    attachment.setAttachInline(attachInline.get(i));
                }
                if (attachName.size() > 0) {
                    attachment.setAttachName(attachName.get(i));
                }
                if (attachPart.size() > 0) {
                    attachment.setAttachPart(attachPart.get(i));
                }
                if (attachSize.size() > 0) {
                    attachment.setAttachSize(attachSize.get(i));
                }
                if (attachThn.size() > 0 && i < attachThn.size()) {

                    // A failure in setAttachThn is printed and swallowed, so one bad thumbnail
                    // does not stop the rest of the list.
                    try {
                        attachment.setAttachThn(attachThn.get(i));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                if (attachU.size() > 0) {
                    attachment.setAttachU(attachU.get(i));
                }
                attachments.add(attachment);
            }
        }
        // A single attachment with an empty name counts as no attachments: lists that each hold
        // one empty entry come back as an empty list.
        if (attachments.size()==1 && attachments.get(0).getAttachName().isEmpty()){
            attachments = new ArrayList<>();
        }
        return attachments;

    }

    /**
     * Null arguments are skipped, so those fields keep whatever defaults Attachment gives them.
     */
    public static Attachment createAttachment(String attachThn, String attachId,
                                              String attachU, String attachInline,
                                              String attachName, String attachFt,
                                              String attachPart, String attachSize) {
        Attachment attachment = new Attachment();
        if (attachFt != null) {
            attachment.setAttachFt(attachFt);
        }
        if (attachId != null) {

            attachment.setAttachId(attachId);
        }
        if (attachInline != null) {

            attachment.setAttachInline(attachInline);
        }
        if (attachName != null) {
            attachment.setAttachName(attachName);
        }
        if (attachPart != null) {

            attachment.setAttachPart(attachPart);
        }
        if (attachSize != null) {

            attachment.setAttachSize(attachSize);
        }
        if (attachThn != null) {
            // As in createAttachments, a thumbnail failure is printed and the attachment is still
            // returned.
            try {

                attachment.setAttachThn(attachThn);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        if (attachU != null) {

            attachment.setAttachU(attachU);
        }

        return attachment;

    }

    /**
     * For "a/b/report.pdf" this returns "report.pdf". For "x?id=1&filename=my%20file.pdf" it
     * returns the decoded name after MailUtils.urlDecode. If several segments start with filename=
     * the last one wins. If none does, the whole url is decoded. A filename= that sits in the
     * first segment is not found, because that segment begins with the path. A null url gives
     * null.
     */
    public static String getFileNameFromUrl(String url) {
        if (url != null) {
            String[] storFileUrl = url.split("&");
            String fileName;
            if (storFileUrl.length <= 1) {
                fileName = url.substring(url.lastIndexOf("/") + 1);
            } else {
                fileName = url;
                for (int i = 0; i < storFileUrl.length; i++) {

                    if (storFileUrl[i].startsWith("filename=")) {
                        // 9 is the length of "filename=", so only the value after the equals sign
                        // is kept.
                        fileName = storFileUrl[i].substring(9);

                    }
                }
            }
            return MailUtils.urlDecode(fileName);
        } else {
            return null;
        }
    }

    /**
     * Returns the text after the last dot: "a.tar.gz" gives "gz", "a." gives an empty string,
     * ".bashrc" gives "bashrc", and a name with no dot gives null. A null name throws
     * NullPointerException.
     */
    public static String getFileExtension(String fileName) {
        int lastIndexOf = fileName.lastIndexOf(".");
        if (lastIndexOf == -1) {
            return null;
        }
        return fileName.substring(lastIndexOf + 1, fileName.length());
    }


    /**
     * filePath is compared as an extension, not as a path, and the first matching branch picks the
     * MIME type. An extension that matches no branch never reaches setDataAndType, so the chooser
     * gets an intent with neither data nor type.
     */
    public static void openFileAttachment(final Activity activity, File fileObj, String filePath) {

        try {
            // The authority string must match a FileProvider declared for the app. getUriForFile
            // throws IllegalArgumentException for a file outside its configured paths, and the
            // catch below does not handle that.
            Uri path = FileProvider.getUriForFile(StreamsApplication.getInstance().getApplicationContext(), "com.zoho.mail.streams.provider", fileObj);
            Intent intent = new Intent();

            intent.setAction(Intent.ACTION_VIEW);

            if (filePath.equalsIgnoreCase("pdf")) {

                // Only the pdf branch adds CLEAR_TOP, and only the apk branch adds NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setDataAndType(path, "application/pdf");

            } else if (filePath.equalsIgnoreCase("doc")
                    || filePath.equalsIgnoreCase("docx")) {
                intent.setDataAndType(path, "application/msword");

            } else if (filePath.equalsIgnoreCase("xml")) {

                intent.setDataAndType(path, "text/xml");

            } else if (filePath.equalsIgnoreCase("htm") ||
                    filePath.equalsIgnoreCase("html") ||
                    filePath.equalsIgnoreCase("java") ||
                    filePath.equalsIgnoreCase("txt") ||
                    filePath.equalsIgnoreCase("rtf") ||
                    filePath.equalsIgnoreCase("csv")
                    ) {
                intent.setDataAndType(path, "text/html");

            } else if (filePath.equalsIgnoreCase("jar")) {

                intent.setDataAndType(path, "application/java-archive");

            } else if (filePath.equalsIgnoreCase("zip")) {

                intent.setDataAndType(path, "application/zip");

            } else if (filePath.equalsIgnoreCase("png") ||
                    filePath.equalsIgnoreCase("gif") ||
                    filePath.equalsIgnoreCase("jpg") ||
                    filePath.equalsIgnoreCase("jpeg") ||
                    filePath.equalsIgnoreCase("bmp")
                    ) {

                intent.setDataAndType(path, "image/*");

            } else if (filePath.equalsIgnoreCase("mp3") ||
                    filePath.equalsIgnoreCase("wav") ||
                    filePath.equalsIgnoreCase("ogg") ||
                    filePath.equalsIgnoreCase("mid") ||
                    filePath.equalsIgnoreCase("midi") ||
                    filePath.equalsIgnoreCase("amr")
                    ) {

                intent.setDataAndType(path, "audio/mp3");

            } else if (filePath.equalsIgnoreCase("ppt") ||
                    filePath.equalsIgnoreCase("pptx")) {

                intent.setDataAndType(path, "application/vnd.ms-powerpoint");

            } else if (filePath.equalsIgnoreCase("3gp") ||
                    filePath.equalsIgnoreCase("mpg") ||
                    filePath.equalsIgnoreCase("mpeg") ||
                    filePath.equalsIgnoreCase("mpe") ||
                    filePath.equalsIgnoreCase("mp4") ||
                    filePath.equalsIgnoreCase("avi")
                    ) {
                intent.setDataAndType(path, "video/*");
            }
            else if (filePath.equalsIgnoreCase("apk")) {

                intent.setDataAndType(path, "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            }else if (filePath.equalsIgnoreCase("xls") ||
                    filePath.equalsIgnoreCase("xlsx") || filePath.contains("xlsx") || filePath.equalsIgnoreCase("heic") ||
                    filePath.equalsIgnoreCase("log") || filePath.equalsIgnoreCase("sh") || filePath.equalsIgnoreCase("odt")) {
                MimeTypeMap map = MimeTypeMap.getSingleton();
                String type = map.getMimeTypeFromExtension(getFileExtension(fileObj.getName()));
                intent.setDataAndType(path, type);
            }
            // Without this grant, the receiving app could not read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(Intent.createChooser(intent,activity.getResources().getString(R.string.complete_action)));

        } catch (ActivityNotFoundException e) {
            // 0 is Toast.LENGTH_SHORT. This is reached when no installed activity can handle the
            // intent.
            Toast.makeText(activity, activity.getResources().getString(R.string.no_program_to_open_this_file), 0).show();
        }
    }

    /**
     * Returns null when the group, attachment or message id is null. The host is "mail." followed
     * by the stored DCL body. Only the file name is URL-encoded; the other values are added as
     * they are. For attachId 7, message m1, group g and type 1, the query ends
     * "attachId=7&entityId=m1&streamsView=true&filename=…&groupId=g&entityType=1" before
     * ApiCall.transformUrl is applied.
     */
    public static String getAttachmentUrl(String mGroupID, Attachment attachment, String messageID, int mEntityType) {
        if (mGroupID == null || attachment == null || messageID == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        builder.append("https://mail.");
        builder.append(ZStreamsPref.getInstance().getDclBody());
        builder.append("/zm/attachmentActionAPI.do?method=downloadAttachment&actionType=viewGroupEntity&");
        builder.append("attachId=");
        builder.append(attachment.getAttachId());
        builder.append("&entityId=");
        builder.append(messageID);
        builder.append("&streamsView=");
        builder.append(true);
        builder.append("&filename=");
        builder.append(MailUtils.urlEncode(attachment.getAttachName()));
        builder.append("&groupId=");
        builder.append(mGroupID);
        builder.append("&entityType=");
        builder.append(mEntityType);
        return ApiCall.transformUrl(builder.toString());
    }

    /**
     * Type 1 gives a folder for each group and message under external storage plus appName, for
     * example appName + "DownloadAttachment/g/m/" for group g and message m. Type 2 gives the
     * shared FileDownload folder, and any other type gives null. Both paths end with a slash, so
     * callers can append a file name directly.
     */
    public static String getFileDirectory(String mGroupID, String messageID, int type) {
        switch (type) {
            // view state
            case 1:
                return Environment.getExternalStorageDirectory() + appName + "DownloadAttachment/" + mGroupID + "/" + messageID + "/";

            // download state
            case 2:
                return Environment.getExternalStorageDirectory() + appName + "FileDownload/";

        }
        return null;
    }


    /**
     * An empty list returns true; a null list throws NullPointerException.
     */
    public static boolean hasOnlyImageAttachment(ArrayList<Attachment> attachmentList) {
        for (Attachment attachment : attachmentList) {
            if (!FileTypes.isImage(attachment.getAttachName())) {
                return false;
            }
        }
        return true;
    }


    /**
     * FileOutputStream truncates the destination, so an existing file is overwritten from the
     * start.
     */
    public static void copyFileToDestinationFolder(File sourceFile, File destinationFile) throws IOException {
        if (!destinationFile.exists()) {
             // if file doesnt exists, then create it
            destinationFile.createNewFile();
        }
        FileChannel src =null;
        FileChannel dst = null;
        FileInputStream fis=null;
        FileOutputStream fos=null;
        try {
            fis = new FileInputStream(sourceFile);
            src = fis.getChannel();
            fos = new FileOutputStream(destinationFile);
            dst = fos.getChannel();
            long position = 0;
            long count = src.size(); // the number of bytes to transfer
            // Copy failures reach the caller as an IOException.
            while ((position += dst.transferFrom(src, position, count - position)) < count) {
                // transferFrom with an explicit position does not move the channel's own position,
                // so it is set here to match.
                dst.position(position);
            }
            // A failure to show the toast is ignored so that it cannot turn a finished copy into
            // an error.
            try {
                String filePath = String.format(StreamsApplication.getInstance().getString(R.string.file_saved), destinationFile.getAbsolutePath());
                Toast.makeText(StreamsApplication.getInstance(), filePath, 0).show();
            } catch (Exception e) {
            }
        } catch (Exception e) {
            // copy failures are passed to the caller
            throw new IOException(e);
        } finally {
            // Closing a channel closes its stream, so a stream is closed directly only when its
            // channel was never obtained.
            if (src != null) {
                src.close();
            }
            else if(fis!=null){
                fis.close();
            }
            if (dst != null) {
                dst.close();
            }
            else if(fos!=null){
                fos.close();
            }
        }

    }

    /**
     * A missing file is a no-op, and the result of delete is not checked.
     */
    public static void deleteFile(String currentFilePath)
    {
        File file = new File(currentFilePath);
        if(file.exists())
        {
            file.delete();
        }
    }


    /**
     * The notification is always posted first; with isDownloading false it is cancelled at once,
     * so that call only clears the current download notification. Tapping it fires an empty
     * intent.
     */
    public static void showDownloadNotification(Activity mActivity, String file, boolean isDownloading) {
        NotificationManager mNotifyManager = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent();
        PendingIntent pIntent = PendingIntent.getActivity(mActivity, 0, intent, 0);
        Notification n = new Notification.Builder(mActivity)
                .setContentTitle(file)
                .setSmallIcon(R.drawable.ic_stat_web_hi_res_512)
                .setContentIntent(pIntent)
                .build();
        mNotifyManager.notify(notificationID, n);
        if (!isDownloading) {
            mNotifyManager.cancel(notificationID);
        }
    }


    /**
     * Clears every notification this app has posted, not only the download one.
     */
    public static void cancelAllNotifications(Activity mActivity) {
        NotificationManager mNotifyManager = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifyManager.cancelAll();
    }


    /**
     * The file name goes into the path as it is, while each query value is encoded with
     * Uri.encode. String.valueOf turns a null id into the text "null", so the null check never
     * fires for those pairs.
     */
    public static String getAppAttachmentURL(String groupId, String entityId, int entityType, String attachmentId, String fileName) {
        ArrayList<android.util.Pair<String, String>> queryArray = new ArrayList<>();
        StringBuilder attachURL = new StringBuilder();
        attachURL.append("https://mail.zoho.com/zm/FileDownload/");
        attachURL.append(fileName);

        queryArray.add(new android.util.Pair<>("mode", "view"));
        queryArray.add(new android.util.Pair<>("attachId", String.valueOf(attachmentId)));
        queryArray.add(new android.util.Pair<>("entityId", String.valueOf(entityId)));
        queryArray.add(new android.util.Pair<>("entityType", String.valueOf(entityType)));
        queryArray.add(new android.util.Pair<>("streamsView", String.valueOf(true)));
        queryArray.add(new android.util.Pair<>("groupId", String.valueOf(groupId)));
        queryArray.add(new android.util.Pair<>("app", "notesapp"));

        attachURL.append("?");
        // Despite its name, this flag becomes true after the first pair, so "&" goes before every
        // pair except the first, giving "?mode=view&attachId=…".
        boolean firstEntry = false;

        for (android.util.Pair entry : queryArray) {
            if (firstEntry) {
                attachURL.append("&");
            }
            attachURL.append(entry.first);
            attachURL.append("=");
            attachURL.append(entry.second != null ? Uri.encode(String.valueOf(entry.second)) : "");
            firstEntry = true;
        }

        return attachURL.toString();
    }

    /**
     * Unlike getAppAttachmentURL, attachmentId, entityId and fileName are passed without
     * String.valueOf, so a null here gives an empty value rather than "null". The file name is a
     * query parameter, not part of the path.
     */
    public static String getNewAppAttachmentURL(String groupId, String entityId, int entityType, String attachmentId, String fileName) {
        ArrayList<Pair<String, String>> queryArray = new ArrayList();
        StringBuilder attachURL = new StringBuilder();

        attachURL.append(Constants.mail_url
                + "/zm/attachmentActionAPI.do");
        queryArray.add(new Pair<>("method", "downloadAttachment"));
        queryArray.add(new Pair<>("actionType", "viewGroupEntity"));
        queryArray.add(new Pair<>("attachId", attachmentId));
        queryArray.add(new Pair<>("entityId", entityId));
        queryArray.add(new Pair<>("streamsView", String.valueOf(true)));
        queryArray.add(new Pair<>("filename", fileName));
        queryArray.add(new Pair<>("groupId", String.valueOf(groupId)));
        queryArray.add(new Pair<>("entityType", String.valueOf(entityType)));

        attachURL.append("?");
        boolean firstEntry = false;

        for (android.util.Pair entry : queryArray) {
            if (firstEntry) {
                attachURL.append("&");
            }
            attachURL.append(entry.first);
            attachURL.append("=");
            attachURL.append(entry.second != null ? Uri.encode(String.valueOf(entry.second)) : "");
            firstEntry = true;
        }

        return attachURL.toString();
    }

    /**
     * WRITE_EXTERNAL_STORAGE counts as granted on Android 10 and later. Below API 23 there is no
     * runtime check, so the method returns true. Otherwise a missing permission is requested and
     * false is returned; the answer arrives later in the fragment's permission callback with
     * requestCode. A fragment with no activity throws NullPointerException.
     */
    public static boolean checkpermissions(String permission, Fragment fragment, int requestCode) {
        if (permission.equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return true;
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (fragment.getActivity().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                fragment.requestPermissions(new String[]{permission}, requestCode);
                return false;
            }
        }
        return true;
    }


    /**
     * Same checks as checkpermissions, but it never asks for the permission. An exception during
     * the check, such as a detached fragment, is printed and leaves the result true.
     */
    public static boolean isPermissionGranted(String permission, Fragment fragment, int requestCode) {
        boolean isPermissionGranted = true;
        if (permission.equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return true;
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                if (fragment.getActivity().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    isPermissionGranted = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isPermissionGranted;
    }

    /**
     * Matches the extension anywhere in the name and only in all-lower or all-upper case, so
     * "a.png.txt" returns true and "a.Jpg" returns false.
     */
    public static boolean isImageFile(File file) {
        if (file.getName().contains(".jpg") || file.getName().contains(".JPG")) {
            return true;
        } else if (file.getName().contains(".jpeg") || file.getName().contains(".JPEG")) {
            return true;
        } else if (file.getName().contains(".png") || file.getName().contains(".PNG")) {
            return true;
        } else if (file.getName().contains(".gif") || file.getName().contains(".GIF")) {
            return true;
        } else if (file.getName().contains(".bmp") || file.getName().contains(".BMP")) {
            return true;
        }
        return false;
    }

    public static void callSettingsPage(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        Activity activity = DimenUtils.getActivity(context);
        // The result comes back to the activity's onActivityResult with request code 1111.
        activity.startActivityForResult(intent, 1111);
    }


    /**
     * The input is in megabytes. For 0.5, sizeInKb is 512, giving "Total:512 KB"; for 2.5 it gives
     * "Total:2.5 MB". Exactly 1.0 gives 1024, which is not above 1024, so the result is
     * "Total:1024 KB". String.format uses the default locale, so the decimal separator can vary.
     */
    public static String getTotalFileSize(double totalSize) {
        double sizeInKb = totalSize * 1024;
        if (sizeInKb > 1024) {
            return "Total:" + String.format("%.1f", totalSize) + " MB";
        } else {
            return "Total:" + String.format("%.0f", sizeInKb) + " KB";
        }
    }

    /**
     * The input is in bytes. 1536 gives 1.5 KB, which rounds to "2 KB"; 3145728 gives 3072 KB,
     * which shows as "3.0 MB". Values above 1024 MB show in GB. Exactly 1048576 bytes is 1024 KB,
     * which is not above 1024, so it shows as "1024 KB".
     */
    public static String formatFileSize(double sizeInBytes) {
        double sizeInKb = sizeInBytes / 1024;
        double sizeInMb = sizeInKb / 1024;
        if (sizeInKb > 1024) {
            if (sizeInMb>1024){
              double sizeInGb = sizeInMb/1024 ;
                return String.format("%.1f",sizeInGb) + " GB";
            }
            else {
                return String.format("%.1f", sizeInMb) + " MB";
            }
        } else {
            return String.format("%.0f", sizeInKb) + " KB";
        }
    }


}
