/*
 * Builds attachment URLs for group entities and opens a downloaded file in another app.
 * attachmentViewUrl and buildDownloadQuery both target attachmentActionAPI.do with
 * method=downloadAttachment and actionType=viewGroupEntity. The first uses a fixed host and passes
 * its result through StreamsRequests.transformUrl. The second starts from AppConfig.mailUrl and
 * encodes every value. openAttachment maps an extension string, such as one from fileExtension, to
 * a MIME type, wraps the file in a FileProvider content URI and launches a chooser.
 */
package app.attachments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Pair;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.zoho.mail.streams.R;
import com.zoho.mail.streams.StreamsApplication;

import java.io.File;
import java.util.ArrayList;

import app.feed.Article;
import app.files.MailUtils;
import app.response.StreamsRequests;
import app.ui.AppConfig;
import app.ui.ToastHelper;

public class AttachmentUtils {

    /**
     * Returns null unless groupId, article and filePath are all non-null. Only the filename value
     * (article.getDate()) is URL-encoded; attachId comes from article.getSummary(), entityId from
     * filePath, and the other values are appended as they are.
     */
    public static String attachmentViewUrl(String groupId, Article article, String filePath, int entityType) {
        if (groupId != null&& article!=null&&filePath != null) {
            String url = "https://attachments.example/zm/attachmentActionAPI.do?method=downloadAttachment&actionType=viewGroupEntity&attachId="+article.getSummary() + "&entityId=" + filePath + "&streamsView=true&filename=" + MailUtils.urlEncode(article.getDate()) + "&groupId=" + groupId+"&entityType="+entityType;
            return StreamsRequests.transformUrl(url);
        }
        return null;
    }

    public static String fileExtension(String fileName){
        String extension = null;
        // lastIndexOf picks the last dot, so "report.final.pdf" yields "pdf" and ".bashrc" yields
        // "bashrc". A name with no dot returns null, and a null fileName throws
        // NullPointerException here.
        int index = fileName.lastIndexOf(".");
        if (index == -1) {
            return null;
        } else {
            extension = fileName.substring(index + 1, fileName.length());
        }
        return extension;
    }

    /**
     * The url argument becomes attachId and attachmentName becomes entityId.
     */
    public static String buildDownloadQuery(String groupId, String attachmentName, int entityType, String url, String filename) {
        ArrayList<Pair<String, Object>> paramsList = new ArrayList<>();
        StringBuilder paramsBuilder = new StringBuilder();

        String baseUrl = AppConfig.mailUrl + "/zm/attachmentActionAPI.do";
        paramsBuilder.append(baseUrl);
        paramsList.add(new Pair<>("method", "downloadAttachment"));
        paramsList.add(new Pair<>("actionType", "viewGroupEntity"));
        paramsList.add(new Pair<>("attachId", url));
        paramsList.add(new Pair<>("entityId", attachmentName));
        paramsList.add(new Pair<>("streamsView", String.valueOf(true)));
        paramsList.add(new Pair<>("filename", filename));
        // String.valueOf turns a null groupId into the text "null", whereas a null url or filename
        // is written as an empty value after '='.
        paramsList.add(new Pair<>("groupId", String.valueOf(groupId)));
        paramsList.add(new Pair<>("entityType", String.valueOf(entityType)));

        paramsBuilder.append("?");
        // Set to true after the first pair is written, so only that pair has no leading '&'. The
        // result reads like base?method=downloadAttachment&actionType=viewGroupEntity&attachId=...
        // with each value passed through Uri.encode.
        boolean firstParam = false;
        for (Pair<String, Object> pair : paramsList) {
            if (firstParam) {
                paramsBuilder.append("&");
            }

            firstParam = true;
            paramsBuilder.append(pair.first);
            paramsBuilder.append("=");

            if (pair.second != null) {
                paramsBuilder.append(Uri.encode(String.valueOf(pair.second)));
            }
        }
        return paramsBuilder.toString();
    }

    /**
     * The extension must be non-null, or the first equalsIgnoreCase throws a NullPointerException,
     * which the catch below does not handle because it takes only ActivityNotFoundException.
     */
    public static void openAttachment(Activity activity, File file, String fileExtension) {
        try {

            String extension = fileExtension;

            // The file must lie under a path this provider authority is configured to share;
            // otherwise FileProvider throws IllegalArgumentException, which is not caught here.
            Uri fileLocation = FileProvider.getUriForFile(StreamsApplication.getInstance().getApplicationContext(), "com.zoho.mail.streams.provider", file);

            final Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);

            String mimeType = null;
            // apk files set their own data and type in their branch below
            boolean setDataType = true;
            if (extension.equalsIgnoreCase("pdf")) {
                mimeType = "application/pdf";
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else if (extension.equalsIgnoreCase("doc") || extension.equalsIgnoreCase("docx")) {
                mimeType = "application/msword";
            } else if (extension.equalsIgnoreCase("xml")) {
                mimeType = "text/xml";
            } else if (extension.equalsIgnoreCase("htm") || extension.equalsIgnoreCase("html")) {
                mimeType = "text/html";
            } else if (extension.equalsIgnoreCase("java") || extension.equalsIgnoreCase("txt") || extension.equalsIgnoreCase("rtf") || extension.equalsIgnoreCase("csv")) {
                // MimeTypeMap is asked with the lowercased extension, and text/plain covers a
                // miss, so "TXT" is looked up as "txt".
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
                if (mimeType == null) {
                    mimeType = "text/plain";
                }
            } else if (extension.equalsIgnoreCase("jar")) {
                mimeType = "application/java-archive";
            } else if (extension.equalsIgnoreCase("zip")) {
                mimeType = "application/zip";
            } else if (extension.equalsIgnoreCase("png") || extension.equalsIgnoreCase("gif") || extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("jpeg") || extension.equalsIgnoreCase("bmp")) {

                mimeType = "image/*";
            } else if (extension.equalsIgnoreCase("mp3") || extension.equalsIgnoreCase("wav") || extension.equalsIgnoreCase("ogg") || extension.equalsIgnoreCase("mid") || extension.equalsIgnoreCase("midi") || extension.equalsIgnoreCase("amr")) {
                mimeType = "audio/mp3";
            } else if (extension.equalsIgnoreCase("ppt") || extension.equalsIgnoreCase("pptx")) {
                mimeType = "application/vnd.ms-powerpoint";
            } else if (extension.equalsIgnoreCase("3gp") || extension.equalsIgnoreCase("mpg") || extension.equalsIgnoreCase("mpeg") || extension.equalsIgnoreCase("mpe") || extension.equalsIgnoreCase("mp4") || extension.equalsIgnoreCase("avi")) {
                mimeType = "video/*";
            } else if (extension.equalsIgnoreCase("apk")) {

                intent.setDataAndType(fileLocation, "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                setDataType = false;
            } else if (extension.equalsIgnoreCase("xls") || extension.equalsIgnoreCase("xlsx") || extension.contains("xlsx") || extension.equalsIgnoreCase("heic") || extension.equalsIgnoreCase("log") || extension.equalsIgnoreCase("sh") || extension.equalsIgnoreCase("odt")) {
                MimeTypeMap mime = MimeTypeMap.getSingleton();

                mimeType = mime.getMimeTypeFromExtension(extension);

            } else {
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
                if (mimeType == null) {
                    mimeType = "*/*";
                }
            }

            if (setDataType) {
                intent.setDataAndType(fileLocation, mimeType);
            }
            // Lets the chosen app read the content URI; without this grant the receiving app
            // cannot open the file.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The chooser is titled with complete_action. If no activity can handle the intent,
            // the catch shows a short toast instead.
            activity.startActivity(Intent.createChooser(intent, activity.getResources().getString(R.string.complete_action)));

        } catch (ActivityNotFoundException e) {
            ToastHelper.makeToastFromText(activity, activity.getResources().getString(R.string.no_program_to_open_this_file), Toast.LENGTH_SHORT).show();
        }
    }
}
