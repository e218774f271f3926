/*
 * Sends an email through the mail server's MailAPI as a multipart POST built from an Intent's
 * extras, then broadcasts the server's reply inside the app. onHandleIntent unpacks the extras and
 * calls sendMail, which starts an AsyncTask on the thread pool and stores it in pendingSend;
 * onHandleIntent then blocks on that task, so sendMail must assign pendingSend before returning.
 * The task records an analytics event for the mode and puts the addresses, mode, subject, message
 * ids and attachment lists into the URL query. It then waits for an OAuth token to set the
 * Authorization header and writes the message body as two form parts. onPostExecute broadcasts the
 * result string under the action SendOrSaveMailReceiver.
 */
package com.zoho.mail.streams.services;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.feed.Attachment;
import app.feed3.SyncStateChecker;
import app.files.SSOManager;
import app.files.TextUtils2;
import app.ui.AnalyticsTracker;
import app.ui.AppConfig;

import com.zoho.zennonix.analytics.MailEvents;
import com.zoho.mail.streams.StreamsApplication;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

/**
 * An IntentService runs onHandleIntent on one worker thread, so queued send intents are handled
 * one after another, each waiting for its own request.
 */
public class SendMailService extends IntentService {

    /**
     * The name passed to super names the IntentService worker thread.
     */
    public SendMailService(){
        super("SendMailService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // If the extra is absent, getSerializableExtra leaves this null rather than empty;
        // doInBackground checks for null before reading attachments.
        ArrayList<Attachment> attachmentArrayList = new ArrayList<>();
        try {
            attachmentArrayList = (ArrayList<Attachment>) intent.getSerializableExtra("AttachmentArrayList");
        } catch (Exception ex) {}

        // The send runs on the AsyncTask thread pool, and onHandleIntent waits for the request to
        // finish.
        sendMail(
                intent.getStringExtra("userEmailId"),
                intent.getStringExtra("toMailId"),
                intent.getStringExtra("ccMailId"),
                intent.getStringExtra("bccMailId"),
                intent.getStringExtra("subject"),
                intent.getStringExtra("contentStr"),
                getApplicationContext(),
                intent.getStringExtra("apiURL"),
                intent.getStringExtra("mMAILID"),
                intent.getStringExtra("mMessageID"),
                intent.getBooleanExtra("isDraftedMail",false),
                intent.getStringExtra("refHeader"),
                intent.getStringExtra("inReplyTo"),
                intent.getStringExtra("mode"),
                attachmentArrayList,
                intent.getStringExtra("groupId"));
        // pendingSend is already set because sendMail assigns it before returning; get() returns
        // once doInBackground finishes, and any failure it reports is dropped.
        try {
            pendingSend.get();
        } catch (Exception ex) {}
    }
    /**
     * Holds the most recent broadcast intent; each onPostExecute replaces it.
     */
    private static Intent currentIntent;
    /**
     * Written by sendMail and read by onHandleIntent on the same worker thread.
     */
    private AsyncTask<String, Void, String> pendingSend;

    private String fromAddressKey = "fromAddress";
    private String streamsViewKey = "streamsView";

    private String toAddressKey = "toAddress";
    private String encodingKey = "encoding";
    /**
     * textKey and plainTextKey supply the form-data part names written in the request body.
     */
    private String textKey = "text";
    private String plainTextKey = "plainText";
    private String mymidKey = "mymid";
    private String dftIdKey = "dftId";
    private String dmailidKey = "dmailid";

    private String storeNameKey = "storeName";
    private String attachNameKey = "attachName";
    private String filePathKey = "filePath";

    /**
     * Returns as soon as the task is scheduled; the empty string passed to executeOnExecutor is
     * never read by doInBackground. The anonymous task holds a reference to the service, which is
     * the leak lint warns about.
     */
    @SuppressLint("StaticFieldLeak")
    public void sendMail(
            final String fromAddress, final String toAddress,final String ccAddress,
            final String bccAddress,final String subject, final String content, final Context context,
            final String apiURL, final String mMAILID, final String mMessageID, final boolean isDraftedMail,
            final String refHeader,final String inReplyTo, final String mode,
            final ArrayList<Attachment> attachmentArrayList,final String groupId) {

        pendingSend = new AsyncTask<String ,Void, String>(){

            private String stripSuffix(String value,String suffix){

                value = value.trim();
                if (value.endsWith(suffix)) {
                    value = value.substring(0, value.length() - 1);
                }
                return value;
            }

            // UTF-8 is always supported, so the checked exception is only rethrown unchecked; a
            // space encodes as "+" and a comma as "%2C".
            private String encodeParam(String value) {
                try {
                    return URLEncoder.encode(value, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }

            // Lines are joined with no separators, so a two-line reply "ok" and "done" returns
            // "okdone"; on a read error the text read so far is returned.
            private String readStream(InputStream is) {
                StringBuilder sb = new StringBuilder();
                BufferedReader rd = null;
                try {
                    rd = new BufferedReader(new InputStreamReader(is));
                    String line;
                    while ((line = rd.readLine()) != null) {
                        sb.append(line);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (rd != null) {
                        try {
                            rd.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return sb.toString();
            }

            @Override
            protected String doInBackground(String...param) {
                String result=null;
                try {
                    // A null mode throws here and is caught below, so only the analytics event is
                    // skipped; a mode matching none of these records nothing.
                    if(mode.equalsIgnoreCase("reply")){
                        AnalyticsTracker.INSTANCE.trackEvent(MailEvents.mailReplied);
                    }else if(mode.equalsIgnoreCase("replyall")){
                        AnalyticsTracker.INSTANCE.trackEvent(MailEvents.mailReplyAllUsed);
                    }else if(mode.equalsIgnoreCase("fwdi")){
                        AnalyticsTracker.INSTANCE.trackEvent(MailEvents.mailForwarded);
                    }else if(mode.equalsIgnoreCase("compose")){
                        AnalyticsTracker.INSTANCE.trackEvent(MailEvents.mailCompose);
                    }else if(mode.equalsIgnoreCase("editAsNew")){
                        AnalyticsTracker.INSTANCE.trackEvent(MailEvents.mailEditAsNewUsed);
                    }else if(mode.equalsIgnoreCase("feedback")){
                        AnalyticsTracker.INSTANCE.trackEvent(MailEvents.mailFeedbackUsed);
                    }
                }catch(Exception ex){
                    ex.printStackTrace();
                }

                ArrayList<String> fileList = new ArrayList<>();
                ArrayList<String> url = new ArrayList<>();
                ArrayList<String> urlNames = new ArrayList<>();

                // The base ends with "?" and every parameter starts with "&", giving a query such
                // as "MailAPI?&action=sendMailWithAttachment".
                String sendMailURLBase = AppConfig.mailUrl + "/mail/MailAPI?";
                StringBuilder urlBuilder = new StringBuilder(sendMailURLBase);

                urlBuilder.append("&action=");
                urlBuilder.append("sendMailWithAttachment");
                urlBuilder.append("&mailFormat=");
                urlBuilder.append("2");
                urlBuilder.append("&encoding=UTF-8");
                // fromAddress is always sent; to, cc and bcc are added only when
                // TextUtils2.isEmptyText reports them non-empty.
                urlBuilder.append("&fromAddress="+encodeParam(stripSuffix(fromAddress, ",")));

                if(!TextUtils2.isEmptyText(toAddress)){
                    urlBuilder.append("&toAddress=");
                    urlBuilder.append(encodeParam(stripSuffix(toAddress, ",")));
                }

                if(!TextUtils2.isEmptyText(ccAddress)) {
                    urlBuilder.append("&ccAddress=");
                    urlBuilder.append(encodeParam(stripSuffix(ccAddress, ",")));
                }

                if(!TextUtils2.isEmptyText(bccAddress)) {
                    urlBuilder.append("&bccAddress=");
                    urlBuilder.append(encodeParam(stripSuffix(bccAddress, ",")));
                }

                if(mode != null){
                    // feedback and editAsNew go to the server as mode=compose; any other mode is
                    // lowercased, so "ReplyAll" is sent as "replyall". A null mode omits the
                    // parameter.
                    if(mode.equalsIgnoreCase("feedback")||mode.equalsIgnoreCase("editAsNew")){
                        urlBuilder.append("&mode=");
                        urlBuilder.append("compose".toLowerCase());
                    } else {
                        urlBuilder.append("&mode=");
                        urlBuilder.append(encodeParam(mode.toLowerCase()));
                    }
                }
                // The subject parameter is always present, with an empty value when there is no
                // subject.
                if(TextUtils2.isEmptyText(subject)) {
                    urlBuilder.append("&subject=");
                } else {
                    urlBuilder.append("&subject=");
                    urlBuilder.append(encodeParam(subject));
                }
                // The message id is sent as mymid, and for a drafted mail the same id is also sent
                // as dftId.
                if(mMessageID!=null){
                    urlBuilder.append("&mymid=");
                    urlBuilder.append(encodeParam(mMessageID));
                    if(isDraftedMail){
                        urlBuilder.append("&dftId=");
                        urlBuilder.append(encodeParam(mMessageID));
                    }
                }

                if (attachmentArrayList!=null && attachmentArrayList.size() > 0) {
                    String link = "";
                    String fileName = "";
                    String filePath = "";
                    for (Attachment files : attachmentArrayList) {
                        String uri = files.getUrl();
                        if(uri.contains("AttachmentTemp")) {
                            uri = uri.substring(uri.indexOf("/AttachmentTemp/"), uri.length());
                        }
                        if(files.getPath()!=null){
                            fileList.add(files.getPath());
                        }
                        urlNames.add(files.getName());
                        url.add(uri);
                        try {
                            // Each entry is encoded on its own before the comma is appended, so
                            // commas inside names or paths become %2C and only the separators stay
                            // literal.
                            link = link + URLEncoder.encode(uri, "utf-8") + ",";
                            fileName = fileName + URLEncoder.encode(files.getName(), "utf-8") + ",";
                            // Once any attachment so far has had a path, fileList stays non-empty,
                            // so this and every later attachment that has a path contributes
                            // getPath() instead of the uri.
                            if(fileList.size()>0 && files.getPath()!=null) {
                                filePath = filePath + URLEncoder.encode(files.getPath(), "utf-8") + ",";
                            }
                            else {
                                filePath = filePath + URLEncoder.encode(uri, "utf-8") + ",";
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Every entry ends with a comma, so the last one is cut; uris "/a" and "/b"
                    // give "%2Fa,%2Fb".
                    if(!TextUtils.isEmpty(link)) {
                        link = link.substring(0, link.length() - 1);
                        urlBuilder.append("&attachName=");
                        urlBuilder.append(link);
                    }

                    // the path list goes out as filePath, guarded by the name list
                    if(!TextUtils.isEmpty(fileName)) {
                        urlBuilder.append("&filePath=");
                        urlBuilder.append(filePath.substring(0, filePath.length() - 1));
                    }

                    // the name list goes out as storeName, guarded by the path list
                    if(!TextUtils.isEmpty(filePath)) {
                        urlBuilder.append("&storeName=");
                        urlBuilder.append(fileName.substring(0, fileName.length() - 1));
                    }
                }


                // constants
                String urlObjectURL = urlBuilder.toString();
                // Each part opens with "--*****" and CRLF, and the body closes with "--*****--";
                // the boundary in the Content-Type header must match this string.
                String crlf = "\r\n";
                String twoHyphens = "--";
                String boundary =  "*****";

                DataOutputStream request = null;
                try {

                    // openConnection does not connect yet, so headers can still be set; all fields
                    // except the body travel in this URL.
                    HttpsURLConnection connection = (HttpsURLConnection) new URL(urlObjectURL).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoInput(true);
                    connection.setDoOutput(true);
                    SSOManager ssoManager = SSOManager.INSTANCE;
                    final CountDownLatch tokenLatch = new CountDownLatch(1);
                    // The callback may run on another thread; it sets the header first and then
                    // releases the latch that the writer thread waits on.
                    ssoManager.fetchToken(token -> {
                        setAuthHeader(connection, token);
                        tokenLatch.countDown();
                    });
//                    Get and pass user agent
                    String userAgent = SyncStateChecker.getUserAgent(SendMailService.this.getApplicationContext());

                    connection.setRequestProperty("User-Agent", userAgent);
                    connection.setRequestProperty("ENCTYPE", "multipart/form-data");
                    connection.setRequestProperty("Content-Type",
                            "multipart/form-data;boundary=" + boundary);

                    // Request headers can only be set before the connection opens, and
                    // getOutputStream opens it. An Authorization header that the fetchToken
                    // callback sets after this point is not sent, so the wait for the callback has
                    // to come before this call.
                    tokenLatch.await(1, TimeUnit.MINUTES);
                    // The body follows the multipart layout: delimiter, a Content-Disposition line
                    // naming the part, a blank line, the bytes, then CRLF.
                    request = new DataOutputStream(connection.getOutputStream());

                    request.writeBytes(twoHyphens + boundary + crlf);
                    request.writeBytes("Content-Disposition: form-data; name=\""+textKey+"\"" + crlf);
                    request.writeBytes(crlf);

                    // The text part is written as UTF-8 bytes, as is the plainText part below.
                    request.write(content.getBytes("UTF-8"));
                    request.writeBytes(crlf);

                    request.writeBytes(twoHyphens + boundary + crlf);

                    request.writeBytes("Content-Disposition: form-data; name=\""+plainTextKey+"\"" + crlf);
                    request.writeBytes(crlf);
                    // The same content bytes are sent again as the plainText part.
                    request.write(content.getBytes("UTF-8"));
                    request.writeBytes(crlf);

                    request.writeBytes(twoHyphens + boundary + twoHyphens + crlf);

                    // getResponseCode completes the upload and waits for the status line.
                    int serverResponseCode = connection.getResponseCode();

                    // Any status other than 200 leaves result null, so the broadcast then carries
                    // null rather than "failure".
                    if (serverResponseCode == 200) {
                        result = readStream(connection.getInputStream());
                    }

                    request.flush();
                    request.close();

                } catch (UnsupportedEncodingException e) {
                    // Every exception, including an interrupted token wait or a null content, ends
                    // the task with the string "failure".
                    return "failure";
                } catch (IOException e) {
                    return "failure";
                } catch(Exception e){
                    return "failure";
                }finally {
                    // Closes the stream when an exception skipped the close above; errors from
                    // this close are only printed.
                    if(request!=null){
                        try {
                            request.close();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // Runs on the main thread after doInBackground; receivers registered for
                // SendOrSaveMailReceiver with the default category read SendMailResponse as the
                // reply text, "failure" or null.
                currentIntent = new Intent();
                currentIntent.setAction("SendOrSaveMailReceiver");
                currentIntent.addCategory(Intent.CATEGORY_DEFAULT);
                currentIntent.putExtra("SendMailResponse", s);
                LocalBroadcastManager.getInstance(StreamsApplication.getInstance()).sendBroadcast(currentIntent);


            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,"");
    }

    /**
     * The header value is the literal scheme "Zoho-oauthtoken", a space, then the token.
     */
    private static void setAuthHeader(HttpsURLConnection connection, String token) {
        connection.setRequestProperty("Authorization", "Zoho-oauthtoken " + token);
    }
}
