/*
 * An end-to-end check that an image attachment reaches the attachment viewer. The test makes a
 * PNG, uploads it with upload, and links the returned store name to a note with post. It then
 * opens that note's screen, taps the attachment row, launches the viewer, and polls the viewer's
 * image until its centre pixel matches the colour drawn. The PostJobsTest helpers drive the
 * screens, and upload and post are shared with PostJobsTest.
 */
package com.zoho.mail.streams.comments;

import static com.zoho.mail.streams.comments.PostJobsTest.header;
import static com.zoho.mail.streams.comments.PostJobsTest.listTexts;
import static com.zoho.mail.streams.comments.PostJobsTest.openPost;
import static com.zoho.mail.streams.comments.PostJobsTest.tap;
import static com.zoho.mail.streams.comments.PostJobsTest.withText;
import static org.junit.Assert.assertTrue;
import static startup.AppDriver.waitFor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.zoho.mail.jambav.download.viewer.AttachmentViewerActivity;
import com.zoho.mail.streams.R;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import startup.AppDriver;

/**
 * An image attachment opened in the viewer: the viewer loads it through the image loader's module
 * (JambavModule, declared in the manifest) from the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageAttachmentTest {

    /**
     * An opaque ARGB colour; the test checks for it exactly at the viewer's centre pixel.
     */
    private static final int BLUE = 0xFF3366CC;

    @Test
    public void viewAnImageAttachment() throws Exception {
        AppDriver.startSignedIn();
        // the seed note gets a PNG attachment, uploaded and attached as the note editor does
        Bitmap png = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        png.eraseColor(BLUE);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Lossless PNG keeps every pixel exactly BLUE, so the equality check at the end can hold.
        png.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        String base = AppDriver.server().baseUrl();
        // The upload reply is a JSON array, and its second element's sN field names the temporary
        // store that addAttach links.
        String store = new JSONArray(upload(base + "/zm/postAtt.do?method=uploadAttachmentTemp", "blue.png", bytes.toByteArray()))
                .getJSONObject(1).getString("sN");
        // The entity and group ids here must match the ones openPost uses next, or the attachment
        // row never appears.
        post(base + "/zm/NotesAPI.do?mode=addAttach&groupId=3000002&entityId=5000004&attType=attachment&attachstore=" + store);

        CommentsActivity activity = openPost("5000004", "3000002", 2);
        waitFor(() -> listTexts(activity).contains("blue.png"), 10000);
        tap(withText(header(activity), "blue.png"));
        Activity viewer = AppDriver.launch(AttachmentViewerActivity.class, AppDriver.nextStarted(AttachmentViewerActivity.class, 5000));
        ImageView image = viewer.findViewById(R.id.details_album_image);
        // Polled until it matches; a drawable not yet loaded gives 0 from centre, which never
        // equals BLUE, so polling continues.
        assertTrue(waitFor(() -> centre(image.getDrawable()) == BLUE, 10000));
    }

    private static int centre(Drawable drawable) {
        if (drawable == null) {
            return 0;
        }
        // setBounds scales any drawable into 8x8, so pixel (4,4) samples its centre whatever its
        // real size.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 8, 8);
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(4, 4);
    }

    static String upload(String url, String name, byte[] data) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // setDoOutput makes HttpURLConnection send a POST with the body written below.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=xx");
        // Closing the body stream before read is needed so the request is complete before the
        // reply is awaited.
        try (OutputStream out = c.getOutputStream()) {
            out.write(("--xx\r\nContent-Disposition: form-data; name=\"attach\"; filename=\"" + name
                    + "\"\r\nContent-Type: image/png\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(data);
            // The closing boundary carries the trailing dashes that end the multipart body.
            out.write("\r\n--xx--\r\n".getBytes(StandardCharsets.UTF_8));
        }
        return read(c);
    }

    static String post(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        return read(c);
    }

    private static String read(HttpURLConnection c) throws Exception {
        // getInputStream throws an IOException on an error status, so a refused request fails the
        // test.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
