/*
 * Downloads an image over HTTPS in the background and decodes it into a Bitmap. It sends a POST
 * with an OAuth token header. It returns null when downloading is turned off, when any exception
 * is thrown, or when the response cannot be decoded as an image.
 */
package com.zoho.mail.jambav.download;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import streams.preference.IamTokenHelper;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class AttachmentDownloaderAsync extends AsyncTask<Void, Void, Bitmap> {
    String url;
    boolean isToDownload;

    public AttachmentDownloaderAsync(String mUrl, boolean isToDown) {
        url = mUrl;
        isToDownload = isToDown;
    }


    @Override
    protected Bitmap doInBackground(Void... params) {
        // When the flag is false, nothing is fetched and the result is null.
        if (!isToDownload) {
            return null;
        }

        BufferedInputStream in = null;
        try {
            URL url1 = new URL(url);
            // The cast throws for a non-HTTPS URL; the catch below turns that into a null result.
            HttpsURLConnection httpsConnection = (HttpsURLConnection) url1.openConnection();
            httpsConnection.setRequestMethod("POST");
            // The header has to be in place before connect().
            httpsConnection.setRequestProperty("Authorization", "Zoho-oauthtoken " + IamTokenHelper.getIamToken());
            httpsConnection.setReadTimeout(30000);
            // Waits one second on the background thread before connecting.
            Thread.sleep(1000);
            httpsConnection.connect();

            in = new BufferedInputStream(httpsConnection.getInputStream());
            // decodeStream returns null for data it cannot decode, so the code falls through to
            // the final null return.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap != null) {
                return bitmap;
            }


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed whether decoding succeeded or threw.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
