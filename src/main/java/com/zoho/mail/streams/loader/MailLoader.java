/*
 * Converts server JSON for a mail message into MailContent objects and reads a stored mail body
 * back from the local database. parseMailContent takes a status-tagged array whose second element
 * holds "mdata" (the message) and "tdata" (thread entries), and hands the result to a callback.
 * onParseMailContent parses a bare message object, and onParseTDataList parses a JSON string of
 * thread entries on its own. Address fields that are not one plain address go through entity
 * decoding and extraction of the bracketed addresses. Attachment thumbnails are passed to
 * StreamsFiles.cacheAttachment under a key built from each attachment's fields.
 */
package com.zoho.mail.streams.loader;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.Patterns;

import com.zoho.mail.streams.Debug;
import com.zoho.mail.streams.api.StreamsCallBack;
import app.files.StreamsFiles;
import app.files.MailUtils;
import com.zoho.mail.streams.db.DataBaseManager;
import com.zoho.mail.streams.db.model.Attachment;
import com.zoho.mail.streams.db.model.AttachmentDetails;
import com.zoho.mail.streams.db.model.MailContent;
import com.zoho.mail.streams.db.model.MailContentTdata;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields, so no state is shared between calls. Every member is static except the private
 * HashSet helper.
 */
public class MailLoader {


    /**
     * The callback fires only when the whole response parses. If the status is not 1, or any
     * JSONException reaches the outer catch, the method returns without calling onComplete, so the
     * caller gets no signal at all. Exceptions of other types are not caught here and propagate to
     * the caller.
     */
    public static void parseMailContent(JSONArray input, final String msgIdKey, final StreamsCallBack<MailContent> callBack) {
        try {
            // Android's org.json getInt also accepts a numeric string such as "1". A non-numeric
            // status throws and ends in the catch below.
            final int status = input.getInt(0);
            // A non-success status is dropped quietly, with no callback and no exception.
            if (status != 1) {
                return;
            }

            final MailContent data = new MailContent();
            // If input[1] is not an object, or has no "mdata" object, getJSONObject throws and the
            // message is abandoned.
            JSONObject resultObj = input.getJSONObject(1).getJSONObject("mdata");

            // Each scalar field is copied only when its key is present, so absent keys leave
            // MailContent's own defaults. A present key of the wrong type, for example
            // "PRIORITY":"high", throws and abandons the whole message rather than just that
            // field.
            if (resultObj.has("MAILID")) {
                data.setMailID(resultObj.getString("MAILID"));
            }
            if (resultObj.has("SUBJECT")) {
                data.setSubject(resultObj.getString("SUBJECT"));
            }
            if (resultObj.has("SENDER")) {
                data.setSender(resultObj.getString("SENDER"));
            }
            if (resultObj.has("SENTTIME")) {
                data.setSentTime(resultObj.getString("SENTTIME"));
            }
            if (resultObj.has("REMINDEROBJ")) {
                data.setRemainderObject(resultObj.getString("REMINDEROBJ"));
            }
            if (resultObj.has("PRIORITY")) {
                data.setPriority(resultObj.getInt("PRIORITY"));
            }
            if (resultObj.has("SENTTIMEINMILLIS")) {
                // The value is stored as the raw string with no unit conversion.
                data.setSentTimeInMins(resultObj.getString("SENTTIMEINMILLIS"));
            }
            if(resultObj.has("TO")){
                String to = resultObj.getString("TO");
                Debug.print("Parse Mail Address To address ==> "+to);

                if(!isValidEmail(to)){
                    data.setTo(getEmailIdFromFullName(to));
                }
                else {
                    data.setTo(to);
                }
            }
            if (resultObj.has("MSGID")) {
                data.setMsgID(resultObj.getString("MSGID"));
            }
            if (resultObj.has("RDT")) {
                data.setRDT(resultObj.getString("RDT"));
            }
            if (resultObj.has("REPLYCC")) {
                data.setReplyCC(resultObj.getString("REPLYCC"));
            }
            if(resultObj.has("BCC"))
            {
                String bcc = resultObj.getString("BCC");
                // BCC follows the same rule as TO.
                if(!isValidEmail(bcc)){
                    data.setBcc(getEmailIdFromFullName(bcc));
                }
                else {
                    data.setBcc(bcc);
                }
            }
            if (resultObj.has("BLCKCON")) {
                data.setBlackCon(resultObj.getString("BLCKCON"));
            }
            if (resultObj.has("CONTENT")) {
                data.setMailContent(resultObj.getString("CONTENT"));
            }
            if (resultObj.has("EXTIMG")) {
                // An EXTIMG object must hold "link", because getString throws without it and ends
                // the parse. The two external values fall back to an empty string.
                JSONObject extinfo = resultObj.getJSONObject("EXTIMG");
                data.setInlineImgLink(extinfo.getString("link"));
                data.setInlineImgExtLink(extinfo.optString("externalLink", ""));
                data.setInlineImgExtUrl(extinfo.optString("externalURL", ""));
                // The flag is set in both branches, so it always reflects whether EXTIMG was
                // present in this response.
                data.setHasInlineImage(true);
            } else {
                data.setHasInlineImage(false);
            }

            if(resultObj.has("REPLYFROM"))
            {
                data.setReplyFrom(resultObj.getString("REPLYFROM"));
            }

            if(resultObj.has("CC"))
            {
                String ccAddress = resultObj.getString("CC");
                // Unlike TO and FROM, the normalised value is written back into the local
                // variable, so the debug line prints the final CC value.
                if(!isValidEmail(ccAddress)){
                    ccAddress = getEmailIdFromFullName(ccAddress);
                }
                Debug.print("ccAddress set q ==> "+ccAddress);
                data.setCC(ccAddress);
            }

            if(resultObj.has("STATUS2ID"))
            {
                data.setStatus2ID(resultObj.getInt("STATUS2ID"));
            }

            if(resultObj.has("FROM")) {
                String from = resultObj.getString("FROM");
                if(!isValidEmail(from)){
                    data.setFROM(getEmailIdFromFullName(from));
                }
                else {
                    data.setFROM(from);
                }
            }

            if(resultObj.has("SHRINKED"))
            {
                data.setShrinked(resultObj.getBoolean("SHRINKED"));
            }

            if(resultObj.has("REPLYTO"))
            {
                data.setReplyTo(resultObj.getString("REPLYTO"));
            }

            // Two parallel lists get one entry each per attachment index, added together at the
            // end of each pass, so index i refers to the same attachment in both.
            ArrayList<AttachmentDetails> attachmentDetails = new ArrayList<>();
            ArrayList<Attachment> attachment = new ArrayList<>();

            // ATSTORE implies the four other arrays. If any of them is missing, getJSONArray
            // throws and the whole message is abandoned. ATSTORE's length drives the loop, so a
            // shorter companion array throws an index error in the positional setters below.
            if (resultObj.has("ATSTORE")) {
                final JSONArray atStore = resultObj.getJSONArray("ATSTORE");
                final JSONArray atName = resultObj.getJSONArray("ATNAME");
                final JSONArray atPath = resultObj.getJSONArray("ATPATH");
                final JSONArray newAtt = resultObj.getJSONArray("NEWATT");
                final JSONArray atSize = resultObj.getJSONArray("ATSIZE");

                for (int i = 0; i < atStore.length(); i++) {
                    AttachmentDetails attachmentDetailsChild = new AttachmentDetails();
                    Attachment attachmentChild = new Attachment();

                    // any failure skips the remaining fields of this attachment entry
                    try {
                        // If NEWATT has no object at i, the inner catch absorbs the failure and
                        // this attachment keeps only the positional fields set after the try.
                        JSONObject obj = newAtt.getJSONObject(i);

                        if (obj.has("tn")) {
                            attachmentDetailsChild.setAttachmentTn(obj.getBoolean("tn"));
                        }

                        if (obj.has("u")) {
                            attachmentDetailsChild.setAttachmentU(obj.getString("u"));
                        }

                        if (obj.has("e")) {
                            attachmentDetailsChild.setAttachmentE(obj.getString("e"));
                        }

                        if (obj.has("p")) {
                            attachmentDetailsChild.setAttachmentP(obj.getString("p"));
                        }

                        if (obj.has("fs")) {
                            attachmentDetailsChild.setAttachmentFs(obj.getString("fs"));
                        }

                        if (obj.has("rt")) {
                            attachmentDetailsChild.setAttachmentRt(obj.getString("rt"));
                        }

                        if (obj.has("Id")) {
                            attachmentDetailsChild.setAttachmentId(obj.getString("Id"));
                        }

                        if (obj.has("dn")) {
                            attachmentDetailsChild.setAttachmentDn(obj.getString("dn"));
                        }

                        if (obj.has("ft")) {
                            attachmentDetailsChild.setAttachmentFt(obj.getString("ft"));
                        }

                        if (obj.has("et")) {
                            attachmentDetailsChild.setAttachmentEt(obj.getString("et"));
                        }

                        if (obj.has("fn")) {
                            attachmentDetailsChild.setAttachmentFN(obj.getString("fn"));
                        }

                        if(obj.has("thn")){
                            // The key joins the u, Id and fn values with underscores; for example
                            // u="7", Id="A1", fn="a.png" gives "7_A1_a.png". Under Java string
                            // concatenation a missing part appears as "null".
                            String key = attachmentDetailsChild.getAttachmentU()+"_"+attachmentDetailsChild.getAttachmentId()+"_"+attachmentDetailsChild.getAttachmentFN();
                            // The arguments are the message key twice and the constant 3, with the
                            // raw "thn" value last. When getAttachmentSize is non-null, the
                            // returned string is appended to the current thumbnail value followed
                            // by a comma.
                            String s = StreamsFiles.cacheAttachment(msgIdKey, msgIdKey, 3, key, obj.getString("thn"));
                            if (attachmentDetailsChild.getAttachmentSize()!=null) {
                                s = attachmentDetailsChild.getAttachmentThn() + s + ",";
                            }
                            attachmentDetailsChild.setAttachmentThn(s);
                        }
                        else {
                            // Without "thn", the field becomes the current value plus a comma when
                            // getAttachmentSize is non-null, and an empty string otherwise. A null
                            // current value concatenates as "null,".
                            attachmentDetailsChild.setAttachmentThn(attachmentDetailsChild.getAttachmentSize()!=null?attachmentDetailsChild.getAttachmentThn()+",":"");
                        }

                        // Lowercase "id" wins over "Id". The same preference runs through the
                        // fields below: "inline" over "tn", "name" over "fn", and "size" over
                        // "fs".
                        if(obj.has("id")) {
                            attachmentChild.setAttachId(obj.getString("id"));

                        }else if(obj.has("Id")) {
                            attachmentChild.setAttachId(obj.getString("Id"));

                        }
                        if(obj.has("u")) {
                            attachmentChild.setAttachU(obj.getString("u"));

                        }
                        if(obj.has("inline")) {
                            // The boolean is stored as the text "true" or "false". If a value is
                            // already present, the new one is appended after it with a trailing
                            // comma.
                            attachmentChild.setAttachInline(attachmentChild.getAttachInline()!=null?
                                    attachmentChild.getAttachInline()+String.valueOf(obj.getBoolean("inline"))+",":String.valueOf(obj.getBoolean("inline")));
                        }else if(obj.has("tn")) {
                            attachmentChild.setAttachInline(attachmentChild.getAttachInline()!=null?
                                    attachmentChild.getAttachInline()+String.valueOf(obj.getBoolean("tn"))+",":String.valueOf(obj.getBoolean("tn")));
                        }

                        if(obj.has("name")) {
                            attachmentChild.setAttachName(obj.getString("name"));
                        }else if(obj.has("fn")) {
                            attachmentChild.setAttachName(obj.getString("fn"));
                        }

                        if(obj.has("ft")) {
                            attachmentChild.setAttachFt(obj.getString("ft"));
                        }

                        if(obj.has("part")) {
                            attachmentChild.setAttachPart(obj.getString("part"));
                        }
                        if(obj.has("size")) {
                            attachmentChild.setAttachSize(obj.getString("size"));
                        }else if(obj.has("fs")) {
                            attachmentChild.setAttachSize(obj.getString("fs"));
                        }
                        if(obj.has("thn")){
                            // This key is built from the Attachment's own fields, so it uses the
                            // chosen id and name. For example u="7", id="A1", name="a.png" gives
                            // "7_A1_a.png".
                            String key = attachmentChild.getAttachU()+"_"+attachmentChild.getAttachId()+"_"+attachmentChild.getAttachName();
                            // This call differs from the details branch: the first argument is the
                            // attachment id and the second is null.
                            String s = StreamsFiles.cacheAttachment(attachmentChild.getAttachId(), null, 3, key, obj.getString("thn"));
                            if (attachmentChild.getAttachSize()!=null) {
                                // Here a null current thumbnail counts as an empty string, so no
                                // "null" text is prepended.
                                s = (attachmentChild.getAttachThn()!=null?attachmentChild.getAttachThn():"") + s + ",";
                            }
                            attachmentChild.setAttachThn(s);

                        }
                        else {
                            // The previous value is carried over with a comma only when both size
                            // and the current thumbnail are non-null; otherwise the field becomes
                            // "".
                            attachmentChild.setAttachThn(attachmentChild.getAttachSize()!=null && attachmentChild.getAttachThn()!=null?attachmentChild.getAttachThn()+",":"");
                        }

                    }catch (Exception e){

                    }

                    // This runs whether or not the try finished, so it also sees a thumbnail that
                    // was never set.
                    attachmentChild.setAttachThn(MailUtils.removeTrailingChar(attachmentChild.getAttachThn(),','));



                    // These setters sit outside the inner try, so an out-of-range index or a
                    // missing string here ends the whole parse through the outer catch. The four
                    // arrays are matched to NEWATT by position i only.
                    attachmentDetailsChild.setAttachmentStore(atStore.getString(i));
                    attachmentDetailsChild.setAttachmentName(atName.getString(i));
                    attachmentDetailsChild.setAttachmentPath(atPath.getString(i));
                    attachmentDetailsChild.setAttachmentSize(atSize.getString(i));

                    attachmentDetails.add(attachmentDetailsChild);
                    attachment.add(attachmentChild);
                }
            }

            // "tdata" is required even when it is empty. Without it getJSONArray throws and no
            // callback is made.
            final JSONArray tDataArray = input.getJSONObject(1).getJSONArray("tdata");
            final ArrayList<MailContentTdata> tdataList = new ArrayList<>();

            // Each key is optional, and getJSONObject(i) returns the same object on every call in
            // the pass. getBoolean accepts "true" or "false" strings and getInt accepts numeric
            // strings; other types throw.
            for(int i=0;i<tDataArray.length();i++){
                MailContentTdata mailContentTdata = new MailContentTdata();

                if(tDataArray.getJSONObject(i).has("TF")){
                    mailContentTdata.setmTF(tDataArray.getJSONObject(i).getBoolean("TF"));
                }
                if(tDataArray.getJSONObject(i).has("F")){
                    mailContentTdata.setmFrom(tDataArray.getJSONObject(i).getString("F"));
                }
                if(tDataArray.getJSONObject(i).has("A")){
                    mailContentTdata.setmA(tDataArray.getJSONObject(i).getBoolean("A"));
                }
                if(tDataArray.getJSONObject(i).has("TI")){
                    mailContentTdata.setmTI(tDataArray.getJSONObject(i).getBoolean("TI"));
                }
                if(tDataArray.getJSONObject(i).has("TH")){
                    mailContentTdata.setmTH(tDataArray.getJSONObject(i).getInt("TH"));
                }

                if(tDataArray.getJSONObject(i).has("DT")){
                    mailContentTdata.setmDate(tDataArray.getJSONObject(i).getString("DT"));
                }

                if(tDataArray.getJSONObject(i).has("S2")){
                    mailContentTdata.setmS2(tDataArray.getJSONObject(i).getString("S2"));
                }
                if(tDataArray.getJSONObject(i).has("M")){
                    mailContentTdata.setmMsgID(tDataArray.getJSONObject(i).getString("M"));
                }
                if(tDataArray.getJSONObject(i).has("NT")){
                    mailContentTdata.setmNT(tDataArray.getJSONObject(i).getInt("NT"));
                }
                if(tDataArray.getJSONObject(i).has("S1")){
                    mailContentTdata.setMailStatus(tDataArray.getJSONObject(i).getString("S1"));
                }
                if(tDataArray.getJSONObject(i).has("TM")){
                    mailContentTdata.setmTM(tDataArray.getJSONObject(i).getBoolean("TM"));
                }
                if(tDataArray.getJSONObject(i).has("TS")){
                    mailContentTdata.setmTS(tDataArray.getJSONObject(i).getInt("TS"));
                }
                if(tDataArray.getJSONObject(i).has("T")){
                    mailContentTdata.setmT(tDataArray.getJSONObject(i).getString("T"));
                }
                if(tDataArray.getJSONObject(i).has("ST")){
                    mailContentTdata.setmST(tDataArray.getJSONObject(i).getString("ST"));
                }
                if(tDataArray.getJSONObject(i).has("P")){
                    mailContentTdata.setPriorityTXT(tDataArray.getJSONObject(i).getString("P"));
                }
                if(tDataArray.getJSONObject(i).has("SZ")){
                    mailContentTdata.setSize(tDataArray.getJSONObject(i).getString("SZ"));
                }
                if(tDataArray.getJSONObject(i).has("S")){
                    mailContentTdata.setmS(tDataArray.getJSONObject(i).getInt("S"));
                }
                if(tDataArray.getJSONObject(i).has("ETS")){
                    mailContentTdata.setmETS(tDataArray.getJSONObject(i).getBoolean("ETS"));
                }
                if(tDataArray.getJSONObject(i).has("R")){
                    mailContentTdata.setmR(tDataArray.getJSONObject(i).getString("R"));
                }
                if(tDataArray.getJSONObject(i).has("TC")){
                    mailContentTdata.setTotalCount(tDataArray.getJSONObject(i).getInt("TC"));
                }
                if(tDataArray.getJSONObject(i).has("MA")){
                    mailContentTdata.setmMA(tDataArray.getJSONObject(i).getInt("MA"));
                }
                if(tDataArray.getJSONObject(i).has("NFG")){
                    mailContentTdata.setmNFG(tDataArray.getJSONObject(i).getString("NFG"));
                }
                if(tDataArray.getJSONObject(i).has("TA")){
                    mailContentTdata.setmTA(tDataArray.getJSONObject(i).getInt("TA"));
                }
                if(tDataArray.getJSONObject(i).has("AT")){
                    mailContentTdata.setmAT(tDataArray.getJSONObject(i).getInt("AT"));
                }
                if(tDataArray.getJSONObject(i).has("AR")){
                    mailContentTdata.setmAR(tDataArray.getJSONObject(i).getInt("AR"));
                }
                if(tDataArray.getJSONObject(i).has("IL")){
                    mailContentTdata.setmIL(tDataArray.getJSONObject(i).getInt("IL"));
                }
                if(tDataArray.getJSONObject(i).has("FD")){
                    mailContentTdata.setmFD(tDataArray.getJSONObject(i).getString("FD"));
                }
                if(tDataArray.getJSONObject(i).has("HC")){
                    mailContentTdata.setmHC(tDataArray.getJSONObject(i).getInt("HC"));
                }
                if(tDataArray.getJSONObject(i).has("CT")){
                    mailContentTdata.setmCT(tDataArray.getJSONObject(i).getInt("CT"));
                }
                if(tDataArray.getJSONObject(i).has("TSB")){
                    mailContentTdata.setmTSB(tDataArray.getJSONObject(i).getString("TSB"));
                }
                if(tDataArray.getJSONObject(i).has("SN")){
                    mailContentTdata.setmSN(tDataArray.getJSONObject(i).getString("SN"));
                }
                if(tDataArray.getJSONObject(i).has("TSM")){
                    mailContentTdata.setmTSM(tDataArray.getJSONObject(i).getString("TSM"));
                }
                if(tDataArray.getJSONObject(i).has("SM")){
                    mailContentTdata.setmSM(tDataArray.getJSONObject(i).getString("SM"));
                }
                if(tDataArray.getJSONObject(i).has("TSN")){
                    mailContentTdata.setmTSN(tDataArray.getJSONObject(i).getString("TSN"));
                }
                if(tDataArray.getJSONObject(i).has("ETF")){
                    mailContentTdata.setmETF(tDataArray.getJSONObject(i).getBoolean("ETF"));
                }
                if(tDataArray.getJSONObject(i).has("ETA")){
                    mailContentTdata.setmETA(tDataArray.getJSONObject(i).getBoolean("ETA"));
                }
                if(tDataArray.getJSONObject(i).has("NS2")){
                    mailContentTdata.setmNS2(tDataArray.getJSONObject(i).getInt("NS2"));
                }
                if(tDataArray.getJSONObject(i).has("PR")){
                    mailContentTdata.setPriority(tDataArray.getJSONObject(i).getInt("PR"));
                }

                if(tDataArray.getJSONObject(i).has("PA")){
                    mailContentTdata.setmPA(tDataArray.getJSONObject(i).getString("PA"));
                }
                if(tDataArray.getJSONObject(i).has("SB")){
                    mailContentTdata.setSubject(tDataArray.getJSONObject(i).getString("SB"));
                }

                // entries without a message id or date are rejected
                tDataArray.getJSONObject(i).getString("M");
                // The JSONException thrown for a missing M or DT is caught only outside the loop.
                // So one such entry ends the entire parse, no callback is made, and the entries
                // before it are discarded too.
                tDataArray.getJSONObject(i).getString("DT");

                tdataList.add(mailContentTdata);

            }
            // Each list is set only when it is non-empty. A message with no thread entries or
            // attachments leaves those fields as MailContent initialised them.
            if(tdataList.size()>0)
                data.setMailContentTdata(tdataList);

            if(attachmentDetails.size()>0)
                data.setMailAttachmentDetails(attachmentDetails);

            if(attachment.size()>0)
                data.setMailAttachment(attachment);


            // The key is set only after every step above has succeeded.
            data.setMsgIdKey(msgIdKey);

            // This is the one place the callback fires, and it runs on the calling thread.
            callBack.onComplete(data);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static boolean isValidEmail(String email){
        // Android's Patterns.EMAIL_ADDRESS used with matches() requires the entire string to be a
        // single address. Surrounding spaces, a display name or a second address all make it
        // false.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    private static String getEmailIdFromFullName(String str){
        Debug.print("Initial URL ==> "+str);
        String URL = mailIDFromHtmlEntities(str);

        Debug.print("That to/cc URL ==> "+URL);

        if(URL!=null) {
            Matcher mat = Pattern.compile("<(.+?)>").matcher(URL);

            String mailIDTemp = "";

            while (mat.find()){
                mailIDTemp = mailIDTemp + mat.group(1) + ",";
            }
            mailIDTemp = MailUtils.removeTrailingChar(mailIDTemp, ',');

            Debug.print("That email ID from full name ==> "+mailIDTemp);

            if(!mailIDTemp.equals("")) {
                return mailIDTemp;
            }
            else{
                return URL;
            }
        }
        else {
            return URL;
        }
    }

    /**
     * Splits the raw string on commas before decoding, so a display name that contains a comma is
     * split as well. Parts with no bracketed address add nothing, unlike getEmailIdFromFullName,
     * which falls back to the text. Repeated addresses collapse into one entry, and the HashSet
     * keeps no order.
     */
    private HashSet<String> getEmailIdFromFullNameHashset(String articleURL){
        HashSet<String> hs = new HashSet<String>();
        String ar = articleURL;
        String[] parts = ar.split(",");

        for (int i = 0; i < parts.length; i++) {
            String URL = mailIDFromHtmlEntities(parts[i]);

            if(URL!=null) {
                Matcher mat = Pattern.compile("<(.+?)>").matcher(URL);

                while (mat.find()){
                    String key = mat.group(1);
                    if(key!=null) {
                        hs.add(key);
                    }
                }

            }
        }

        return hs;

    }

    /**
     * Order matters: &lt; and &gt; must become angle brackets before the address regex runs.
     * &quot; and &apos; are first turned into double quotes, which are then all removed, so both
     * kinds of quoting vanish from display names. A null input throws inside the try, is caught
     * and returns null. Any other failure returns the string as far as it was processed.
     */
    private static String mailIDFromHtmlEntities(String url){
        String URL = url;
        try {
            URL = URL.replaceAll("&lt;", "<");
            URL = URL.replaceAll("&gt;", ">");

            URL = URL.replaceAll("&quot;", "\"");
            URL = URL.replaceAll("&apos;","\"");
            URL = URL.replaceAll("\"", "");
            // "&#34;" is the numeric form of a double quote. It is removed directly rather than
            // converted, which ends the same way as the quote removal above.
            URL = URL.replaceAll("&#34;", "");
            // Trimming comes last, so spaces left at the ends after quotes are removed are also
            // cut.
            URL = URL.trim();
        }catch (Exception e){
            e.printStackTrace();
        }


        Debug.print("Modified to/cc Address ==> "+URL);

        return URL;
    }

    /**
     * Unlike parseMailContent, this overload always calls onComplete, even when parsing stopped
     * partway and only some fields are filled.
     */
    public static void onParseMailContent(final JSONObject resultObj, final String msgIdKey, final StreamsCallBack<MailContent> callBack) {
        callBack.onComplete(onParseMailContent(resultObj, msgIdKey));
    }

    /**
     * Parses a bare message object, with no status check and no thread entries. On a JSONException
     * it still returns data, holding the fields set before the failure but no attachment lists and
     * no msgIdKey. A null resultObj throws NullPointerException, which is not caught.
     */
    public static MailContent onParseMailContent(final JSONObject resultObj, final String msgIdKey) {

        final MailContent data = new MailContent();
        try {

            if (resultObj.has("MAILID")) {
                data.setMailID(resultObj.getString("MAILID"));
            }
            if (resultObj.has("SUBJECT")) {
                data.setSubject(resultObj.getString("SUBJECT"));
            }
            if (resultObj.has("SENDER")) {
                data.setSender(resultObj.getString("SENDER"));
            }
            if (resultObj.has("SENTTIME")) {
                data.setSentTime(resultObj.getString("SENTTIME"));
            }
            if (resultObj.has("REMINDEROBJ")) {
                data.setRemainderObject(resultObj.getString("REMINDEROBJ"));
            }
            if (resultObj.has("PRIORITY")) {
                data.setPriority(resultObj.getInt("PRIORITY"));
            }
            if (resultObj.has("SENTTIMEINMILLIS")) {
                data.setSentTimeInMins(resultObj.getString("SENTTIMEINMILLIS"));
            }
            if (resultObj.has("TO")) {
                String to = resultObj.getString("TO");
                Debug.print("On Parse Mail Address To address ==> " + to);
                // The address is kept as given when it is one plain address; otherwise the
                // extracted form is used.
                data.setTo(!isValidEmail(to) ? getEmailIdFromFullName(to) : to);
            }

            if (resultObj.has("MSGID")) {
                data.setMsgID(resultObj.getString("MSGID"));
            }
            if (resultObj.has("RDT")) {
                data.setRDT(resultObj.getString("RDT"));
            }
            if (resultObj.has("REPLYCC")) {
                data.setReplyCC(resultObj.getString("REPLYCC"));
            }
            if (resultObj.has("BCC")) {
                String bcc = resultObj.getString("BCC");
                // BCC follows the same rule as TO.
                data.setBcc(!isValidEmail(bcc) ? getEmailIdFromFullName(bcc) : bcc);
            }
            if (resultObj.has("BLCKCON")) {
                data.setBlackCon(resultObj.getString("BLCKCON"));
            }
            if (resultObj.has("CONTENT")) {
                data.setMailContent(resultObj.getString("CONTENT"));
            }
            if (resultObj.has("EXTIMG")) {
                JSONObject extinfo = resultObj.getJSONObject("EXTIMG");
                // "link" is mandatory inside EXTIMG. Its absence throws and stops the parse here.
                data.setInlineImgLink(extinfo.getString("link"));
                data.setInlineImgExtLink(extinfo.optString("externalLink", ""));
                data.setInlineImgExtUrl(extinfo.optString("externalURL", ""));
                data.setHasInlineImage(true);
            } else {
                data.setHasInlineImage(false);
            }

            if (resultObj.has("REPLYFROM")) {
                data.setReplyFrom(resultObj.getString("REPLYFROM"));
            }

            if (resultObj.has("CC")) {
                String ccAddress = resultObj.getString("CC");
                // CC follows the same rule as TO and BCC.
                data.setCC(!isValidEmail(ccAddress) ? getEmailIdFromFullName(ccAddress) : ccAddress);
            }

            if (resultObj.has("STATUS2ID")) {
                data.setStatus2ID(resultObj.getInt("STATUS2ID"));
            }

            if (resultObj.has("FROM")) {
                String from = resultObj.getString("FROM");
                data.setFROM(!isValidEmail(from) ? getEmailIdFromFullName(from) : from);
            }

            if (resultObj.has("SHRINKED")) {
                data.setShrinked(resultObj.getBoolean("SHRINKED"));
            }

            if (resultObj.has("REPLYTO")) {
                data.setReplyTo(resultObj.getString("REPLYTO"));
            }

            ArrayList<AttachmentDetails> attachmentDetails = new ArrayList<>();
            ArrayList<Attachment> attachment = new ArrayList<>();

            // ATSTORE requires ATNAME, ATPATH, NEWATT and ATSIZE as well. A missing one throws at
            // getJSONArray and leaves data without any attachments.
            if (resultObj.has("ATSTORE")) {
                final JSONArray atStore = resultObj.getJSONArray("ATSTORE");
                final JSONArray atName = resultObj.getJSONArray("ATNAME");
                final JSONArray atPath = resultObj.getJSONArray("ATPATH");
                final JSONArray newAtt = resultObj.getJSONArray("NEWATT");
                final JSONArray atSize = resultObj.getJSONArray("ATSIZE");

                for (int i = 0; i < atStore.length(); i++) {
                    AttachmentDetails attachmentDetailsChild = new AttachmentDetails();
                    Attachment attachmentChild = new Attachment();

                    // any failure skips the remaining fields of this attachment entry
                    try {
                        // A failure anywhere in this inner try is absorbed by the empty catch, so
                        // the attachment is still added with its positional fields.
                        JSONObject obj = newAtt.getJSONObject(i);

                        if (obj.has("tn")) {
                            attachmentDetailsChild.setAttachmentTn(obj.getBoolean("tn"));
                        }

                        if (obj.has("u")) {
                            attachmentDetailsChild.setAttachmentU(obj.getString("u"));
                        }

                        if (obj.has("e")) {
                            attachmentDetailsChild.setAttachmentE(obj.getString("e"));
                        }

                        if (obj.has("p")) {
                            attachmentDetailsChild.setAttachmentP(obj.getString("p"));
                        }

                        if (obj.has("fs")) {
                            attachmentDetailsChild.setAttachmentFs(obj.getString("fs"));
                        }

                        if (obj.has("rt")) {
                            attachmentDetailsChild.setAttachmentRt(obj.getString("rt"));
                        }

                        if (obj.has("Id")) {
                            attachmentDetailsChild.setAttachmentId(obj.getString("Id"));
                        }

                        if (obj.has("dn")) {
                            attachmentDetailsChild.setAttachmentDn(obj.getString("dn"));
                        }

                        if (obj.has("ft")) {
                            attachmentDetailsChild.setAttachmentFt(obj.getString("ft"));
                        }

                        if (obj.has("et")) {
                            attachmentDetailsChild.setAttachmentEt(obj.getString("et"));
                        }

                        if (obj.has("fn")) {
                            attachmentDetailsChild.setAttachmentFN(obj.getString("fn"));
                        }

                        if (obj.has("thn")) {
                            // The key is the u, Id and fn values joined with underscores, and any
                            // null part becomes the text "null".
                            String key = attachmentDetailsChild.getAttachmentU() + "_" + attachmentDetailsChild.getAttachmentId() + "_" + attachmentDetailsChild.getAttachmentFN();
                            // As in parseMailContent, the message key is passed twice along with
                            // the constant 3 and the raw thumbnail value.
                            String s = StreamsFiles.cacheAttachment(msgIdKey, msgIdKey, 3, key, obj.getString("thn"));
                            if (attachmentDetailsChild.getAttachmentSize() != null) {
                                s = attachmentDetailsChild.getAttachmentThn() + s + ",";
                            }
                            attachmentDetailsChild.setAttachmentThn(s);
                        } else {
                            // Without "thn", the field becomes the current value plus a comma when
                            // getAttachmentSize is non-null, and an empty string otherwise.
                            attachmentDetailsChild.setAttachmentThn(attachmentDetailsChild.getAttachmentSize() != null ? attachmentDetailsChild.getAttachmentThn() + "," : "");
                        }

                        if (obj.has("id")) {
                            attachmentChild.setAttachId(obj.getString("id"));

                        } else if (obj.has("Id")) {
                            attachmentChild.setAttachId(obj.getString("Id"));

                        }
                        if (obj.has("u")) {
                            attachmentChild.setAttachU(obj.getString("u"));

                        }
                        if (obj.has("inline")) {
                            attachmentChild.setAttachInline(attachmentChild.getAttachInline() != null ?
                                    attachmentChild.getAttachInline() + String.valueOf(obj.getBoolean("inline")) + "," : String.valueOf(obj.getBoolean("inline")));
                        } else if (obj.has("tn")) {
                            attachmentChild.setAttachInline(attachmentChild.getAttachInline() != null ?
                                    attachmentChild.getAttachInline() + String.valueOf(obj.getBoolean("tn")) + "," : String.valueOf(obj.getBoolean("tn")));
                        }

                        if (obj.has("name")) {
                            attachmentChild.setAttachName(obj.getString("name"));
                        } else if (obj.has("fn")) {
                            attachmentChild.setAttachName(obj.getString("fn"));
                        }

                        if (obj.has("ft")) {
                            attachmentChild.setAttachFt(obj.getString("ft"));
                        }

                        if (obj.has("part")) {
                            attachmentChild.setAttachPart(obj.getString("part"));
                        }
                        if (obj.has("size")) {
                            attachmentChild.setAttachSize(obj.getString("size"));
                        } else if (obj.has("fs")) {
                            attachmentChild.setAttachSize(obj.getString("fs"));
                        }
                        if (obj.has("thn")) {
                            String key = attachmentChild.getAttachU() + "_" + attachmentChild.getAttachId() + "_" + attachmentChild.getAttachName();
                            // The Attachment branch caches under its own id, with null as the
                            // second argument and a key built from the chosen id and name.
                            String s = StreamsFiles.cacheAttachment(attachmentChild.getAttachId(), null, 3, key, obj.getString("thn"));
                            if (attachmentChild.getAttachSize() != null) {
                                s = (attachmentChild.getAttachThn() != null ? attachmentChild.getAttachThn() : "") + s + ",";
                            }
                            attachmentChild.setAttachThn(s);

                        } else {
                            // The old value plus a comma is kept only when both size and the
                            // current thumbnail are non-null; otherwise the field becomes "".
                            attachmentChild.setAttachThn(attachmentChild.getAttachSize() != null && attachmentChild.getAttachThn() != null ? attachmentChild.getAttachThn() + "," : "");
                        }

                    } catch (Exception e) {

                    }

                    // This runs even when the inner try stopped early.
                    attachmentChild.setAttachThn(MailUtils.removeTrailingChar(attachmentChild.getAttachThn(), ','));

                    // These setters are outside the inner try, so a short companion array throws
                    // to the outer catch, and data is returned without its attachment lists.
                    attachmentDetailsChild.setAttachmentStore(atStore.getString(i));
                    attachmentDetailsChild.setAttachmentName(atName.getString(i));
                    attachmentDetailsChild.setAttachmentPath(atPath.getString(i));
                    attachmentDetailsChild.setAttachmentSize(atSize.getString(i));


                    attachmentDetails.add(attachmentDetailsChild);
                    attachment.add(attachmentChild);
                }
            }

            // The lists are attached only after the loop finishes, so an exception inside the loop
            // leaves both of them off data.
            if (attachmentDetails.size() > 0)
                data.setMailAttachmentDetails(attachmentDetails);

            if (attachment.size() > 0)
                data.setMailAttachment(attachment);


            // This line is reached only on success; the catch path returns data without msgIdKey.
            data.setMsgIdKey(msgIdKey);

            return data;


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * newResponse must be a String or null, because the cast throws ClassCastException for any
     * other type and that exception is not caught. A null or empty string gives an empty list. The
     * result is never null.
     */
    public static ArrayList<MailContentTdata> onParseTDataList(Object newResponse) {
        ArrayList<MailContentTdata> tdata = new ArrayList<>();
        try {
            if (!TextUtils.isEmpty((String) newResponse)) {
                // The text must be a JSON array. Malformed text, or an object, throws
                // JSONException and yields an empty list.
                JSONArray tdataArray = new JSONArray((String) newResponse);
                for (int i = 0; i < tdataArray.length(); i++) {
                    MailContentTdata mailContentTdata = new MailContentTdata();

                    if (tdataArray.getJSONObject(i).has("TF")) {
                        mailContentTdata.setmTF(tdataArray.getJSONObject(i).getBoolean("TF"));
                    }
                    if (tdataArray.getJSONObject(i).has("F")) {
                        mailContentTdata.setmFrom(tdataArray.getJSONObject(i).getString("F"));
                    }
                    if (tdataArray.getJSONObject(i).has("A")) {
                        mailContentTdata.setmA(tdataArray.getJSONObject(i).getBoolean("A"));
                    }
                    if (tdataArray.getJSONObject(i).has("TI")) {
                        mailContentTdata.setmTI(tdataArray.getJSONObject(i).getBoolean("TI"));
                    }
                    if (tdataArray.getJSONObject(i).has("TH")) {
                        mailContentTdata.setmTH(tdataArray.getJSONObject(i).getInt("TH"));
                    }

                    if (tdataArray.getJSONObject(i).has("DT")) {
                        mailContentTdata.setmDate(tdataArray.getJSONObject(i).getString("DT"));
                    }

                    if (tdataArray.getJSONObject(i).has("S2")) {
                        mailContentTdata.setmS2(tdataArray.getJSONObject(i).getString("S2"));
                    }
                    if (tdataArray.getJSONObject(i).has("M")) {
                        mailContentTdata.setmMsgID(tdataArray.getJSONObject(i).getString("M"));
                    }
                    if (tdataArray.getJSONObject(i).has("NT")) {
                        mailContentTdata.setmNT(tdataArray.getJSONObject(i).getInt("NT"));
                    }
                    if (tdataArray.getJSONObject(i).has("S1")) {
                        mailContentTdata.setMailStatus(tdataArray.getJSONObject(i).getString("S1"));
                    }
                    if (tdataArray.getJSONObject(i).has("TM")) {
                        mailContentTdata.setmTM(tdataArray.getJSONObject(i).getBoolean("TM"));
                    }
                    if (tdataArray.getJSONObject(i).has("TS")) {
                        mailContentTdata.setmTS(tdataArray.getJSONObject(i).getInt("TS"));
                    }
                    if (tdataArray.getJSONObject(i).has("T")) {
                        mailContentTdata.setmT(tdataArray.getJSONObject(i).getString("T"));
                    }
                    if (tdataArray.getJSONObject(i).has("ST")) {
                        mailContentTdata.setmST(tdataArray.getJSONObject(i).getString("ST"));
                    }
                    if (tdataArray.getJSONObject(i).has("P")) {
                        mailContentTdata.setPriorityTXT(tdataArray.getJSONObject(i).getString("P"));
                    }
                    if (tdataArray.getJSONObject(i).has("SZ")) {
                        mailContentTdata.setSize(tdataArray.getJSONObject(i).getString("SZ"));
                    }
                    if (tdataArray.getJSONObject(i).has("S")) {
                        mailContentTdata.setmS(tdataArray.getJSONObject(i).getInt("S"));
                    }
                    if (tdataArray.getJSONObject(i).has("ETS")) {
                        mailContentTdata.setmETS(tdataArray.getJSONObject(i).getBoolean("ETS"));
                    }
                    if (tdataArray.getJSONObject(i).has("R")) {
                        mailContentTdata.setmR(tdataArray.getJSONObject(i).getString("R"));
                    }
                    if (tdataArray.getJSONObject(i).has("TC")) {
                        mailContentTdata.setTotalCount(tdataArray.getJSONObject(i).getInt("TC"));
                    }
                    if (tdataArray.getJSONObject(i).has("MA")) {
                        mailContentTdata.setmMA(tdataArray.getJSONObject(i).getInt("MA"));
                    }
                    if (tdataArray.getJSONObject(i).has("NFG")) {
                        mailContentTdata.setmNFG(tdataArray.getJSONObject(i).getString("NFG"));
                    }
                    if (tdataArray.getJSONObject(i).has("TA")) {
                        mailContentTdata.setmTA(tdataArray.getJSONObject(i).getInt("TA"));
                    }
                    if (tdataArray.getJSONObject(i).has("AT")) {
                        mailContentTdata.setmAT(tdataArray.getJSONObject(i).getInt("AT"));
                    }
                    if (tdataArray.getJSONObject(i).has("AR")) {
                        mailContentTdata.setmAR(tdataArray.getJSONObject(i).getInt("AR"));
                    }
                    if (tdataArray.getJSONObject(i).has("IL")) {
                        mailContentTdata.setmIL(tdataArray.getJSONObject(i).getInt("IL"));
                    }
                    if (tdataArray.getJSONObject(i).has("FD")) {
                        mailContentTdata.setmFD(tdataArray.getJSONObject(i).getString("FD"));
                    }
                    if (tdataArray.getJSONObject(i).has("HC")) {
                        mailContentTdata.setmHC(tdataArray.getJSONObject(i).getInt("HC"));
                    }
                    if (tdataArray.getJSONObject(i).has("CT")) {
                        mailContentTdata.setmCT(tdataArray.getJSONObject(i).getInt("CT"));
                    }
                    if (tdataArray.getJSONObject(i).has("TSB")) {
                        mailContentTdata.setmTSB(tdataArray.getJSONObject(i).getString("TSB"));
                    }
                    if (tdataArray.getJSONObject(i).has("SN")) {
                        mailContentTdata.setmSN(tdataArray.getJSONObject(i).getString("SN"));
                    }
                    if (tdataArray.getJSONObject(i).has("TSM")) {
                        mailContentTdata.setmTSM(tdataArray.getJSONObject(i).getString("TSM"));
                    }
                    if (tdataArray.getJSONObject(i).has("SM")) {
                        mailContentTdata.setmSM(tdataArray.getJSONObject(i).getString("SM"));
                    }
                    if (tdataArray.getJSONObject(i).has("TSN")) {
                        mailContentTdata.setmTSN(tdataArray.getJSONObject(i).getString("TSN"));
                    }
                    if (tdataArray.getJSONObject(i).has("ETF")) {
                        mailContentTdata.setmETF(tdataArray.getJSONObject(i).getBoolean("ETF"));
                    }
                    if (tdataArray.getJSONObject(i).has("ETA")) {
                        mailContentTdata.setmETA(tdataArray.getJSONObject(i).getBoolean("ETA"));
                    }
                    if (tdataArray.getJSONObject(i).has("NS2")) {
                        mailContentTdata.setmNS2(tdataArray.getJSONObject(i).getInt("NS2"));
                    }
                    // "SFT" and "CC" are read only here, not in parseMailContent's thread parsing.
                    if (tdataArray.getJSONObject(i).has("SFT")) {
                        mailContentTdata.setSFT(tdataArray.getJSONObject(i).getInt("SFT"));
                    }
                    if (tdataArray.getJSONObject(i).has("CC")) {
                        mailContentTdata.setCC(tdataArray.getJSONObject(i).getString("CC"));
                    }
                    if (tdataArray.getJSONObject(i).has("PR")) {
                        mailContentTdata.setPriority(tdataArray.getJSONObject(i).getInt("PR"));
                    }

                    if (tdataArray.getJSONObject(i).has("PA")) {
                        mailContentTdata.setmPA(tdataArray.getJSONObject(i).getString("PA"));
                    }
                    if (tdataArray.getJSONObject(i).has("SB")) {
                        mailContentTdata.setSubject(tdataArray.getJSONObject(i).getString("SB"));
                    }

                    // entries without a message id or date are rejected
                    tdataArray.getJSONObject(i).getString("M");
                    // A missing M or DT throws out of the loop to the catch below, so only the
                    // earlier entries are kept. For example, with three entries and the second
                    // lacking "M", the list holds only the first.
                    tdataArray.getJSONObject(i).getString("DT");

                    tdata.add(mailContentTdata);
                }
            }
        } catch (JSONException error) {
            error.printStackTrace();
        }

        return tdata;
    }


    public static String getMailContent(String entityID, String msgID, boolean fromThreaded ){
        String mailContent = null;
        Cursor cur = null;

        try {

            // The table name is one of two fixed literals chosen by the flag. Both values are
            // bound through the ? placeholders rather than concatenated into the SQL, and "==" is
            // SQLite's equality operator.
            String sql = "SELECT mailContent FROM " + (fromThreaded ? "ZMAIL_THREADED_CONTENT" : "ZMAIL_CONTENT") + " WHERE entityId ==?  AND  msgID ==? ";

            cur = DataBaseManager.getInstance().getDatabase().rawQuery(sql, new String[]{entityID, msgID});

            // getCount is checked before moveToFirst, so an empty result skips the loop and the
            // method returns null.
            if(cur.getCount()>0 && cur.moveToFirst()){
                do{
                    // Only string-typed column values are read. Blob, integer, float and null
                    // values leave mailContent as it was.
                    int dataType = cur.getType(0);
                    switch (dataType){
                        case Cursor.FIELD_TYPE_BLOB:
                            break;
                        case Cursor.FIELD_TYPE_INTEGER:

                            break;
                        case Cursor.FIELD_TYPE_STRING:
                            // The loop continues over every matching row, so when several rows
                            // match, the last string value wins.
                            mailContent = cur.getString(0);
                            break;

                        default:

                    }

                }while (cur.moveToNext());
            }

        }catch (Exception e){
            // Any failure, including one from the database lookup, is printed and the method
            // returns whatever was read so far, which is null if nothing was read.
            e.printStackTrace();
        }finally {
            // cur is still null if rawQuery threw, so the check lets the finally block close the
            // cursor on every other path.
            if(cur!=null){
                cur.close();
            }
        }
        return mailContent;
    }
}
