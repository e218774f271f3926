/*
 * Downloads one attachment per queued intent on the IntentService worker thread and saves it as a
 * new MediaStore Downloads entry. Each run reads url, fileLength and filename from the intent into
 * fields and posts an in-progress notification keyed by the URL's hash. For the app's own download
 * endpoints it waits on a latch until an OAuth token has been added as a header, then connects.
 * The body is copied in 4096-byte chunks, with a progress bar when the length is known. Afterwards
 * a notification that opens the file through a chooser replaces the progress one and a toast is
 * shown; an I/O failure deletes the partial entry and reports an error.
 */
package com.zoho.mail.streams.services;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.zoho.mail.streams.R;
import com.zoho.mail.streams.StreamsApplication;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

import app.ui.AppConfig;
import app.ui.ToastHelper;

import app.files.Logger2;
import app.files.SSOManager;
import app.files.StreamsFiles;

public class AttachmentDownloadService extends IntentService {

    /** Broadcast action of the download progress that the attachment viewer listens for. */
    public static final String ACTION_PROGRESS_UPDATE = "com.zoho.mail.streams.action.DOWNLOAD_PROGRESS";

    /**
     * These fields hold the state of the current download and are overwritten by each intent.
     * IntentService runs intents one after another, so only one download uses them at a time.
     */
    NotificationManager notificationManager;
    NotificationCompat.Builder notificationBuilder;
    String url;

    String fileName;
    int notificationId;
    int fileLength;


    public AttachmentDownloadService() {
        super("AttachmentDownloader");
        // If the process dies mid-download, the intent is delivered again and the download starts
        // over from the beginning.
        setIntentRedelivery(true);
    }

    /**
     * Returns the lowercased text after the last dot; for example, "Report.PDF" gives "pdf", and a
     * string with no dot gives null. It is applied to the file name to pick a MIME type.
     */
    private String getFileExtension(String url) {
        if (url.lastIndexOf(".") != -1) {
            return url.substring(url.lastIndexOf(".") + 1).toLowerCase();
        }
        return null;
    }

    private static void setAuthorizationHeader(final HttpsURLConnection connection, String userToken){
        connection.setRequestProperty("Authorization", "Zoho-oauthtoken " + userToken);

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        url = intent.getStringExtra("url");
        fileLength = intent.getIntExtra("fileLength",-1);

        // The same URL always maps to the same id, so a repeated download reuses one notification.
        // The id also serves as the PendingIntent request code.
        notificationId = url.hashCode();

        fileName = intent.getStringExtra("filename");
        try {
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationBuilder = new NotificationCompat.Builder(this);
            notificationBuilder.setSmallIcon(R.drawable.ic_stat_web_hi_res_512);
            notificationBuilder.setContentTitle(getResources().getString(R.string.app_name))
                    .setContentText(String.format(getResources().getString(R.string.download_in_progress), fileName))
                    .setSmallIcon(R.drawable.ic_stat_web_hi_res_512);
            notificationManager.notify(notificationId, notificationBuilder.build());

            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getFileExtension(fileName));

            OutputStream output = null;
            InputStream input = null;
            Uri uri = null;
            try {
                java.net.URL url1 = new URL(url);
                HttpsURLConnection connection = (HttpsURLConnection) url1.openConnection();

                connection.setRequestMethod("POST");

                // Only the app's own download endpoints get the OAuth token
                final CountDownLatch tokenLatch = new CountDownLatch(1);
                // The token is fetched only when the URL contains one of the two mobile download
                // paths and starts with one of the three configured mail prefixes. All other URLs
                // release the latch at once, so await returns immediately.
                if(((url.contains("FileDownloadForMobile?")||url.contains("ImageDisplayForMobile?"))&&
                        (url.startsWith(AppConfig.mailUrl+"/zm")||url.startsWith(AppConfig.zmailUrl+"/zm")||url.startsWith(AppConfig.zmailUrl+"/mail")))) {
                    // The header is set inside the callback, and connect() below waits for it.
                    SSOManager.INSTANCE.fetchToken(authtoken -> {
                        AttachmentDownloadService.setAuthorizationHeader(connection, authtoken);
                        tokenLatch.countDown();
                    });
                } else {
                    tokenLatch.countDown();
                }

                connection.setReadTimeout(30 * 1000);
                // The wait is capped at one minute and its result is not checked, so if the token
                // callback has not run by then, the request is sent without the header. Headers
                // must be in place before connect().
                tokenLatch.await(1, TimeUnit.MINUTES);
                connection.connect();

                input = connection.getInputStream();
                int i = fileLength;
                Logger2.INSTANCE.logDebug("fileLength",""+i,null);

                String path = StreamsFiles.getDownloadDirectory() + "/";

                ContentResolver resolver = AttachmentDownloadService.this.getApplicationContext().getContentResolver();
                ContentValues contentValues = new ContentValues();
                long now = System.currentTimeMillis();

                String fileName = this.fileName;

                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                contentValues.put(MediaStore.Downloads.DATE_ADDED, now);
                contentValues.put(MediaStore.Downloads.DATE_MODIFIED, now);
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, type);

                // The entry is created first with its name, timestamps and MIME type, and the body
                // is then streamed into it. MediaStore.Downloads needs Android 10 or later.
                uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI,contentValues);

                output = resolver.openOutputStream(uri);

                byte data[] = new byte[4096];
                long total = 0;
                int count = 0;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // Progress is shown only when a positive length was given. total is a long, so
                    // total * 100 cannot overflow; for example, 2048 of 8192 bytes gives 25. The
                    // notification is refreshed after every chunk.
                    if (fileLength > 0) {
                        int progress = (int) (total * 100 / fileLength);
                        notificationBuilder.setProgress(100, progress, false);
                        notificationManager.notify(notificationId, notificationBuilder.build());
                    }
                    output.write(data, 0, count);
                }


                // Tapping the finished notification opens a chooser to view the saved entry, with
                // read permission granted to the chosen app.
                Intent completeIntent = new Intent(Intent.ACTION_VIEW);
                completeIntent.setDataAndType(uri, type);
                completeIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                completeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent completePendingIntent = PendingIntent.getActivity(getApplicationContext(), notificationId,
                        Intent.createChooser(completeIntent, getResources().getString(R.string.complete_action)), Intent.FLAG_ACTIVITY_NEW_TASK | PendingIntent.FLAG_IMMUTABLE);

                // The progress notification is cancelled and a fresh builder is used, so the
                // finished notification carries no title or progress bar from before.
                notificationManager.cancel(notificationId);
                notificationBuilder = new NotificationCompat.Builder(this);
                notificationBuilder.setSmallIcon(R.drawable.ic_stat_web_hi_res_512);
                notificationBuilder.setContentText(String.format(getResources().getString(R.string.download_complete), fileName))
                        .setContentIntent(completePendingIntent)
                        .setProgress(0, 0, false);
                notificationManager.notify(notificationId, notificationBuilder.build());
                // The service runs off the UI thread, so the toast is posted to the current
                // activity's UI thread.
                StreamsApplication.getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastHelper.makeToastFromText(AttachmentDownloadService.this.getApplicationContext(), String.format(getResources().getString(R.string.saved_file), fileName), Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
                // The connection or the file failed: the unfinished entry is removed, and the
                // notification says the download failed instead of showing it as still running.
                if (uri != null)
                    getContentResolver().delete(uri, null, null);
                notificationManager.notify(notificationId, notificationBuilder.setContentText(getResources().getString(R.string.errorTryLater)).setProgress(0, 0, false).build());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // An error from closing the output reaches the outer catch and is printed.
                if (output != null)
                    output.close();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
