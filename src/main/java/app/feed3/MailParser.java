/*
 * Turns server JSON for a mail into Message2 objects and reads stored mail bodies back from the
 * local database. parseMailObject and parseMailResponse use the same key-to-setter mapping on a
 * mail object. Both send the four address fields through isEmailAddress and extractAngleAddresses,
 * and both build parallel Profile and Article lists from the ATSTORE group of arrays, writing
 * thumbnails through StreamsFiles.cacheAttachment. parseThreadList and the tdata loop of
 * parseMailResponse turn arrays of short-keyed objects into Attachment2 lists. parseMailResponse
 * passes its result to an ApiCallback instead of returning it. The class has no fields, so every
 * call works only on its own local objects.
 */
package app.feed3;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.Patterns;

import app.feed.Article;
import app.feed.Attachment2;
import app.feed.Message2;
import app.feed.Profile;
import app.files.MailUtils;
import app.files.StreamsFiles;
import app.response.ApiCallback;
import app.store.StreamDatabaseHelper;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers only; nothing is kept between calls, so each parse starts from a fresh Message2.
 */
public class MailParser {

    /**
     * Extract email addresses wrapped in < and > brackets.
     * Example: "John Doe" <john@example.com> -> john@example.com
     * Returns the unescaped input when no bracketed address is found.
     */
    private static String extractAngleAddresses(String single) {
        // Unescaping runs first so that escaped brackets become real < and > that the pattern can
        // match, and it also deletes every double quote. A null input makes unescapeHtmlEntities
        // catch its own NullPointerException and return null, which sends control to the else
        // branch below.
        String clean = unescapeHtmlEntities(single);
        if (clean != null) {
            Matcher m = Pattern.compile("<(.+?)>").matcher(clean);
            StringBuilder emails = new StringBuilder();
            while (m.find()) {
                emails.append(m.group(1)).append(',');
            }
            clean = emails.toString();
            // Only the comma after the last address is handed to MailUtils.removeTrailingChar to
            // drop; the inner separators stay.
            clean = MailUtils.removeTrailingChar(clean, ',');
            // An empty join means the loop matched nothing. The original is unescaped again here
            // because clean now holds the empty join rather than the unescaped text, so an input
            // like Bob comes back as Bob.
            return !clean.equals("") ? clean : unescapeHtmlEntities(single);
        } else {
            // Reached only when unescaping returned null, which happens for a null input.
            return null;
        }
    }

    /**
     * Load mail content from database table.
     */
    public static String loadMailContent(String entityId, String messageId, boolean isLongTable) {
        // The flag chooses only the table; the column and selection stay fixed. Only entityId and
        // messageId go in as bound ? arguments, so both tables must have entityId, msgID and
        // mailContent columns.
        String result = null, column = "mailContent",
                table = isLongTable ? "ZMAIL_THREADED_CONTENT" : "ZMAIL_CONTENT",
                selection = "entityId" + " ==?  AND  " + "msgID" + " ==? ";
        Cursor cursor = null;
        try {
            StreamDatabaseHelper dbHelper = StreamDatabaseHelper.getInstance();
            String query = "SELECT " + column + " FROM " + table + " WHERE " + selection;
            // rawQuery binds the arguments in order, entityId to the first ? and messageId to the
            // second.
            cursor = dbHelper.getDb().rawQuery(query, new String[]{entityId, messageId});
            // When several rows match, the loop keeps overwriting result, so the last string row
            // wins. A row whose cell is not a string, such as NULL, leaves the earlier value in
            // place, and null is returned when no row matched.
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        if (cursor.getType(0) == Cursor.FIELD_TYPE_STRING) {
                            result = cursor.getString(0);
                        }
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            // Any failure, including one from getInstance or getDb, is printed and swallowed, so a
            // caller gets null both for an error and for a missing row.
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path; it is still null only when the query itself
            // threw.
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Checks if a string is a valid email address.
     */
    private static boolean isEmailAddress(String str) {
        return Patterns.EMAIL_ADDRESS.matcher(str).matches();
    }

    /**
     * Replace HTML entities with their standard characters.
     */
    private static String unescapeHtmlEntities(String input) {
        try {
            // replaceAll treats its first argument as a regex, but none of these entity strings
            // contain regex metacharacters, so each one acts as a literal replace.
            input = input.replaceAll("&lt;", "<");
            input = input.replaceAll("&gt;", ">");
            input = input.replaceAll("&quot;", "\"");
            input = input.replaceAll("&apos;", "\"");
            input = input.replaceAll("\"", "");
            input = input.replaceAll("&#34;", "");
            // Trimming comes last so that spaces left at either end by the removals are dropped
            // too.
            input = input.trim();
        } catch (Exception ex) {
            // A null input throws on the first replaceAll; the catch prints it and the null input
            // is returned.
            ex.printStackTrace();
        }
        return input;
    }

    /**
     * Parse a JSON email/mail object into Message2 instance.
     * On a JSON error the partly filled mail is returned.
     */
    public static Message2 parseMailObject(JSONObject jsonObject, String globalId) {
        // mail is declared outside the try so that the catch path can still return the object in
        // whatever state it had reached.
        Message2 mail = null;
        try {
            mail = new Message2();
            ArrayList<Profile> profiles = new ArrayList<>();
            ArrayList<Article> articles = new ArrayList<>();

            // Header fields
            if (jsonObject.has("MAILID")) mail.setMessageId(jsonObject.getString("MAILID"));
            // Each key is copied only when present, so absent keys leave the Message2 defaults. A
            // present key of the wrong type, such as a non-numeric PRIORITY read by getInt, throws
            // JSONException and stops parsing at that point.
            if (jsonObject.has("SUBJECT")) mail.setFrom(jsonObject.getString("SUBJECT"));
            if (jsonObject.has("SENDER")) mail.setCc(jsonObject.getString("SENDER"));
            if (jsonObject.has("SENTTIME")) mail.setTo(jsonObject.getString("SENTTIME"));
            if (jsonObject.has("REMINDEROBJ")) mail.setBcc(jsonObject.getString("REMINDEROBJ"));
            if (jsonObject.has("PRIORITY")) mail.setThreadCount(jsonObject.getInt("PRIORITY"));
            if (jsonObject.has("SENTTIMEINMILLIS")) mail.setSubject(jsonObject.getString("SENTTIMEINMILLIS"));
            // TO, BCC, CC and FROM follow one rule. A value that is a single valid address is
            // stored as is; anything else is reduced to its bracketed addresses, or to its
            // unescaped text when it has none.
            if (jsonObject.has("TO")) {
                String toField = jsonObject.getString("TO");
                if (!isEmailAddress(toField)) {
                    toField = extractAngleAddresses(toField);
                }
                mail.setBody(toField);
            }

            if (jsonObject.has("MSGID")) mail.setSentDate(jsonObject.getString("MSGID"));
            if (jsonObject.has("RDT")) mail.setFolderId(jsonObject.getString("RDT"));
            if (jsonObject.has("REPLYCC")) mail.setPreview(jsonObject.getString("REPLYCC"));
            if (jsonObject.has("BCC")) {
                String bcc = jsonObject.getString("BCC");
                if (!isEmailAddress(bcc)) bcc = extractAngleAddresses(bcc);
                mail.setReplyTo(bcc);
            }
            if (jsonObject.has("BLCKCON")) mail.setTimestamp(jsonObject.getString("BLCKCON"));
            if (jsonObject.has("CONTENT")) mail.setHtmlContent(jsonObject.getString("CONTENT"));

            // EXTIMG must be an object with a "link" string. A missing link throws and exits with
            // starred never set, while externalLink and externalURL default to empty strings.
            if (jsonObject.has("EXTIMG")) {
                JSONObject extImg = jsonObject.getJSONObject("EXTIMG");
                mail.setHeaders(extImg.getString("link"));
                mail.setPlainText(extImg.optString("externalLink", ""));
                mail.setQuotedText(extImg.optString("externalURL", ""));
                // The starred flag records only whether EXTIMG was present: true here and false in
                // the else branch.
                mail.setStarred(true);
            } else {
                mail.setStarred(false);
            }

            if (jsonObject.has("REPLYFROM")) mail.setSignature(jsonObject.getString("REPLYFROM"));
            if (jsonObject.has("CC")) {
                String cc = jsonObject.getString("CC");
                if (!isEmailAddress(cc)) cc = extractAngleAddresses(cc);
                mail.setSummary(cc);
            }

            if (jsonObject.has("STATUS2ID")) mail.setPriority(jsonObject.getInt("STATUS2ID"));
            if (jsonObject.has("FROM")) {
                String from = jsonObject.getString("FROM");
                if (!isEmailAddress(from)) from = extractAngleAddresses(from);
                mail.setSender(from);
            }
            if (jsonObject.has("SHRINKED")) mail.setRead(jsonObject.getBoolean("SHRINKED"));
            if (jsonObject.has("REPLYTO")) mail.setCategory(jsonObject.getString("REPLYTO"));

            // Parse related arrays for profiles & articles
            if (jsonObject.has("ATSTORE")) {
                // Only ATSTORE is tested. Once it is present, the other four arrays are required,
                // and a missing one throws JSONException, so the returned mail has no recipients
                // or inline parts.
                JSONArray atStore = jsonObject.getJSONArray("ATSTORE");
                JSONArray atName = jsonObject.getJSONArray("ATNAME");
                JSONArray atPath = jsonObject.getJSONArray("ATPATH");
                JSONArray newAtt = jsonObject.getJSONArray("NEWATT");
                JSONArray atSize = jsonObject.getJSONArray("ATSIZE");

                // The loop length comes from ATSTORE alone. ATNAME, ATPATH and ATSIZE are read at
                // the same index outside the inner try, so a shorter one throws and ends the whole
                // parse. A short NEWATT fails only inside the inner try.
                for (int i = 0, len = atStore.length(); i < len; i++) {
                    // Each index yields one Profile and one Article, and both are added together
                    // at the end of the iteration, so the two lists stay the same length and
                    // aligned by index.
                    Profile profile = new Profile();
                    Article article = new Article();

                    // Parse NEWATT details
                    try {
                        // Everything up to the inner catch is best effort. Any exception, JSON or
                        // not, stops filling this item, but the profile and article are still kept
                        // with whatever was set so far.
                        JSONObject newAttItem = newAtt.getJSONObject(i);
                        if (newAttItem.has("tn")) profile.setVerified(newAttItem.getBoolean("tn"));
                        if (newAttItem.has("u")) profile.setFirstName(newAttItem.getString("u"));
                        if (newAttItem.has("e")) profile.setLastName(newAttItem.getString("e"));
                        if (newAttItem.has("p")) profile.setBio(newAttItem.getString("p"));
                        if (newAttItem.has("fs")) profile.setAvatarUrl(newAttItem.getString("fs"));
                        if (newAttItem.has("rt")) profile.setWebsite(newAttItem.getString("rt"));
                        if (newAttItem.has("Id")) profile.setLocation(newAttItem.getString("Id"));
                        if (newAttItem.has("dn")) profile.setBirthday(newAttItem.getString("dn"));
                        if (newAttItem.has("ft")) profile.setPhone(newAttItem.getString("ft"));
                        if (newAttItem.has("et")) profile.setEmail(newAttItem.getString("et"));
                        if (newAttItem.has("fn")) profile.setCity(newAttItem.getString("fn"));

                        // Handle thumbnail of profile
                        if (newAttItem.has("thn")) {
                            // The cache filename joins the "u" value, the "u" value again and the
                            // "fn" value with underscores. For example, u="a" and fn="b" give
                            // "a_a_b"; absent keys contribute whatever the getters return for an
                            // unset field.
                            String filename = profile.getFirstName() + "_" + profile.getFirstName() + "_" + profile.getCity();
                            String fileData = newAttItem.getString("thn");
                            // The thumbnail is cached with globalId passed for both identifiers
                            // and the constant 3, and the returned path becomes the profile id.
                            String filePath = StreamsFiles.cacheAttachment(globalId, globalId, 3, filename, fileData);
                            String existing = profile.getTimezone();
                            // getTimezone is checked before setTimezone runs further down, so on
                            // this fresh profile the outcome depends only on what a new Profile
                            // returns. When it is non-null, the path is appended to the current id
                            // with a trailing comma; otherwise the path alone becomes the id.
                            filePath = existing != null ? profile.getId() + filePath + "," : filePath;
                            profile.setId(filePath);
                        } else {
                            // With no thumbnail, the id becomes the current id plus a comma when
                            // getTimezone is non-null, and the empty string otherwise.
                            String val = profile.getTimezone() != null ? profile.getId() + "," : "";
                            profile.setId(val);
                        }

                        // Optional fields for the article
                        String idValue = newAttItem.has("id") ? newAttItem.getString("id") :
                                (newAttItem.has("Id") ? newAttItem.getString("Id") : null);
                        // The summary prefers lowercase "id" and falls back to "Id", the same key
                        // that filled the profile location. With neither key, the summary stays
                        // unset.
                        if (idValue != null) article.setSummary(idValue);

                        // The "u" value is used twice per item: as the profile first name above
                        // and as the article URL here.
                        if (newAttItem.has("u")) article.setUrl(newAttItem.getString("u"));

                        // The image URL holds a boolean rendered as text, and "inline" takes
                        // priority over "tn". An item with inline=false and tn=true stores "false"
                        // when no image URL was set before; with a non-null earlier value, the
                        // boolean and a comma are appended instead.
                        if (newAttItem.has("inline")) {
                            String inlineVal = article.getImageUrl() != null ?
                                    article.getImageUrl() + newAttItem.getBoolean("inline") + "," :
                                    String.valueOf(newAttItem.getBoolean("inline"));
                            article.setImageUrl(inlineVal);
                        } else if (newAttItem.has("tn")) {
                            String tnVal = article.getImageUrl() != null ?
                                    article.getImageUrl() + newAttItem.getBoolean("tn") + "," :
                                    String.valueOf(newAttItem.getBoolean("tn"));
                            article.setImageUrl(tnVal);
                        }

                        // The date is "name" when present. Otherwise, if "fs" exists, the value
                        // read is "fn", and a missing "fn" then throws into the inner catch, which
                        // skips the remaining article fields and the title step.
                        String dateField = newAttItem.has("name") ? newAttItem.getString("name") :
                                (newAttItem.has("fs") ? newAttItem.getString("fn") : null);
                        if (dateField != null) article.setDate(dateField);

                        if (newAttItem.has("ft")) article.setSource(newAttItem.getString("ft"));
                        if (newAttItem.has("part")) article.setCategory(newAttItem.getString("part"));

                        // The tag prefers "size" over "fs". It also chooses the title format
                        // below, because both title branches test getTag for null.
                        String tagField = newAttItem.has("size") ? newAttItem.getString("size") :
                                (newAttItem.has("fs") ? newAttItem.getString("fs") : null);
                        if (tagField != null) article.setTag(tagField);

                        // Cache thumbnail for article if exists
                        if (newAttItem.has("thn")) {
                            // The filename joins URL, summary and date; for example, u="u1",
                            // id="7" and name="n.png" give "u1_7_n.png". The file is cached under
                            // the article summary, with null as the second identifier.
                            String filename = article.getUrl() + "_" + article.getSummary() + "_" + article.getDate();
                            String thumbData = newAttItem.getString("thn");
                            String thumbnailPath = StreamsFiles.cacheAttachment(article.getSummary(), null, 3, filename, thumbData);
                            // With a tag set, the path and a comma are appended to the existing
                            // title, and the removeTrailingChar call after the catch is given that
                            // comma to strip. Without a tag, the bare path becomes the title.
                            thumbnailPath = article.getTag() != null ? article.getTitle() + thumbnailPath + "," : thumbnailPath;
                            article.setTitle(thumbnailPath);
                        } else {
                            // With no thumbnail, the title becomes the current title plus a comma
                            // when a tag exists, and the empty string otherwise.
                            String val = article.getTag() != null ? article.getTitle() + "," : "";
                            article.setTitle(val);
                        }

                    } catch (Exception ignored) {
                    }

                    // Remove trailing comma for the article title
                    article.setTitle(MailUtils.removeTrailingChar(article.getTitle(), ','));

                    // Always add profile info
                    profile.setCountry(atStore.getString(i));
                    // These reads, together with the ATSTORE read just above, sit outside the
                    // inner try. They therefore fill the profile even when the NEWATT step failed,
                    // and they run after the getTimezone checks made earlier in the iteration.
                    profile.setGender(atName.getString(i));
                    profile.setLanguage(atPath.getString(i));
                    profile.setTimezone(atSize.getString(i));

                    // The pair is appended even when its NEWATT object was missing or broken, so
                    // every index that gets past the four array reads is represented.
                    profiles.add(profile);
                    articles.add(article);
                }
            }

            // Set all collected data for recipients and inline parts
            if (profiles.size() > 0) mail.setRecipients(profiles);
            // Lists are set only when non-empty, so with no ATSTORE, or an empty one, recipients
            // and inline parts keep their Message2 defaults.
            if (articles.size() > 0) mail.setInlineParts(articles);

            // globalId is stored through setMimeType only after all parsing succeeds, so a mail
            // returned from the catch path does not carry it.
            mail.setMimeType(globalId);

            return mail;
        } catch (JSONException je) {
            // Only JSONException is caught; other runtime exceptions from setters or helpers
            // outside the inner try reach the caller instead of producing a partial mail.
            je.printStackTrace();
        }
        return mail;
    }

    /**
     * Parse thread JSON into a list of attachments.
     */
    public static ArrayList<Attachment2> parseThreadList(Object result) {
        // The list is created before the try, so both empty input and a failure partway through
        // the array return a list rather than null.
        ArrayList<Attachment2> list = new ArrayList<>();
        try {
            // A null or empty string yields an empty list. The cast means a result that is not a
            // String throws ClassCastException, which the JSONException catch does not handle.
            if (!TextUtils.isEmpty((String) result)) {
                // The text must be a JSON array of objects; anything else throws, either here or
                // at getJSONObject, and the list built so far is returned.
                JSONArray data = new JSONArray((String) result);
                for (int i = 0; i < data.length(); i++) {
                    // The element is fetched again for each key, but every lookup reaches the same
                    // object, and absent keys leave the Attachment2 defaults.
                    Attachment2 source = new Attachment2();
                    // Collect all possible attributes
                    if (data.getJSONObject(i).has("TF")) source.setInline(data.getJSONObject(i).getBoolean("TF"));
                    if (data.getJSONObject(i).has("F")) source.setName(data.getJSONObject(i).getString("F"));
                    if (data.getJSONObject(i).has("A")) source.setDownloaded(data.getJSONObject(i).getBoolean("A"));
                    if (data.getJSONObject(i).has("TI")) source.setCached(data.getJSONObject(i).getBoolean("TI"));
                    if (data.getJSONObject(i).has("TH")) source.setSize(data.getJSONObject(i).getInt("TH"));
                    if (data.getJSONObject(i).has("DT")) source.setFilePath(data.getJSONObject(i).getString("DT"));
                    if (data.getJSONObject(i).has("S2")) source.setUrl(data.getJSONObject(i).getString("S2"));
                    if (data.getJSONObject(i).has("M")) source.setThumbnailUrl(data.getJSONObject(i).getString("M"));
                    if (data.getJSONObject(i).has("NT")) source.setWidth(data.getJSONObject(i).getInt("NT"));
                    if (data.getJSONObject(i).has("S1")) source.setMimeType(data.getJSONObject(i).getString("S1"));
                    if (data.getJSONObject(i).has("TM")) source.setHidden(data.getJSONObject(i).getBoolean("TM"));
                    if (data.getJSONObject(i).has("TS")) source.setOrder(data.getJSONObject(i).getInt("TS"));
                    if (data.getJSONObject(i).has("T")) source.setTempPath(data.getJSONObject(i).getString("T"));
                    if (data.getJSONObject(i).has("ST")) source.setDescription(data.getJSONObject(i).getString("ST"));
                    if (data.getJSONObject(i).has("P")) source.setChecksum(data.getJSONObject(i).getString("P"));
                    if (data.getJSONObject(i).has("SZ")) source.setExtension(data.getJSONObject(i).getString("SZ"));
                    if (data.getJSONObject(i).has("S")) source.setScale(data.getJSONObject(i).getInt("S"));
                    if (data.getJSONObject(i).has("ETS")) source.setVisible(data.getJSONObject(i).getBoolean("ETS"));
                    if (data.getJSONObject(i).has("R")) source.setLabel(data.getJSONObject(i).getString("R"));
                    if (data.getJSONObject(i).has("TC")) source.setIndex(data.getJSONObject(i).getInt("TC"));
                    if (data.getJSONObject(i).has("MA")) source.setLength(data.getJSONObject(i).getInt("MA"));
                    if (data.getJSONObject(i).has("NFG")) source.setSource(data.getJSONObject(i).getString("NFG"));
                    if (data.getJSONObject(i).has("TA")) source.setPageNumber(data.getJSONObject(i).getInt("TA"));
                    if (data.getJSONObject(i).has("AT")) source.setDataSize(data.getJSONObject(i).getInt("AT"));
                    if (data.getJSONObject(i).has("AR")) source.setHeight(data.getJSONObject(i).getInt("AR"));
                    if (data.getJSONObject(i).has("IL")) source.setRotation(data.getJSONObject(i).getInt("IL"));
                    if (data.getJSONObject(i).has("FD")) source.setEncoding(data.getJSONObject(i).getString("FD"));
                    if (data.getJSONObject(i).has("HC")) source.setBitrate(data.getJSONObject(i).getInt("HC"));
                    if (data.getJSONObject(i).has("CT")) source.setDpi(data.getJSONObject(i).getInt("CT"));
                    if (data.getJSONObject(i).has("TSB")) source.setTitle(data.getJSONObject(i).getString("TSB"));
                    if (data.getJSONObject(i).has("SN")) source.setAltText(data.getJSONObject(i).getString("SN"));
                    if (data.getJSONObject(i).has("TSM")) source.setAlias(data.getJSONObject(i).getString("TSM"));
                    if (data.getJSONObject(i).has("SM")) source.setKeywords(data.getJSONObject(i).getString("SM"));
                    if (data.getJSONObject(i).has("TSN")) source.setNotes(data.getJSONObject(i).getString("TSN"));
                    if (data.getJSONObject(i).has("ETF")) source.setEmbedded(data.getJSONObject(i).getBoolean("ETF"));
                    if (data.getJSONObject(i).has("ETA")) source.setCompressed(data.getJSONObject(i).getBoolean("ETA"));
                    if (data.getJSONObject(i).has("NS2")) source.setStartOffset(data.getJSONObject(i).getInt("NS2"));
                    if (data.getJSONObject(i).has("SFT")) source.setPosition(data.getJSONObject(i).getInt("SFT"));
                    // This loop also reads SFT and CC, two keys that the tdata loop in
                    // parseMailResponse does not read.
                    if (data.getJSONObject(i).has("CC")) source.setContentType(data.getJSONObject(i).getString("CC"));
                    if (data.getJSONObject(i).has("PR")) source.setEndOffset(data.getJSONObject(i).getInt("PR"));
                    if (data.getJSONObject(i).has("PA")) source.setRemark(data.getJSONObject(i).getString("PA"));
                    if (data.getJSONObject(i).has("SB")) source.setData(data.getJSONObject(i).getString("SB"));
                    // "M" and "DT" are required; a missing one throws and ends parsing
                    data.getJSONObject(i).getString("M");
                    data.getJSONObject(i).getString("DT");
                    // An entry is added only after both required reads succeed, so no element
                    // lacking "M" or "DT" is ever listed, and entries added earlier stay in the
                    // list.
                    list.add(source);
                }
            }
        } catch (JSONException je) {
            // The failure is printed and the partial list is returned, so callers see fewer
            // entries with no error signal.
            je.printStackTrace();
        }

        return list;
    }

    /**
     * Parse full mail response JSON, attachments, profiles, and articles.
     */
    public static void parseMailResponse(JSONArray data, String globalId, ApiCallback<Message2> callback) {
        try {
            // The first element must be the number 1 for anything to happen. Any other number
            // returns without calling the callback, and a non-numeric value throws JSONException,
            // which is printed.
            if (data.getInt(0) == 1) { // Successful response

                // From here through the ATSTORE loop, the mapping repeats parseMailObject key for
                // key, but there is no partial return: any JSONException skips the callback
                // entirely.
                Message2 mail = new Message2();
                ArrayList<Attachment2> attachments = new ArrayList<>();
                ArrayList<Profile> profiles = new ArrayList<>();
                ArrayList<Article> articles = new ArrayList<>();

                // The second element must be an object holding "mdata" for the mail fields and
                // "tdata" for the attachments; if either is missing, the call throws and no
                // callback is made.
                JSONObject jsonObject = data.getJSONObject(1).getJSONObject("mdata");

                // Mail fields
                if (jsonObject.has("MAILID")) mail.setMessageId(jsonObject.getString("MAILID"));
                if (jsonObject.has("SUBJECT")) mail.setFrom(jsonObject.getString("SUBJECT"));
                if (jsonObject.has("SENDER")) mail.setCc(jsonObject.getString("SENDER"));
                if (jsonObject.has("SENTTIME")) mail.setTo(jsonObject.getString("SENTTIME"));
                if (jsonObject.has("REMINDEROBJ")) mail.setBcc(jsonObject.getString("REMINDEROBJ"));
                if (jsonObject.has("PRIORITY")) mail.setThreadCount(jsonObject.getInt("PRIORITY"));
                if (jsonObject.has("SENTTIMEINMILLIS")) mail.setSubject(jsonObject.getString("SENTTIMEINMILLIS"));
                if (jsonObject.has("TO")) {
                    String toField = jsonObject.getString("TO");
                    if (!isEmailAddress(toField)) {
                        toField = extractAngleAddresses(toField);
                    }
                    mail.setBody(toField);
                }

                if (jsonObject.has("MSGID")) mail.setSentDate(jsonObject.getString("MSGID"));
                if (jsonObject.has("RDT")) mail.setFolderId(jsonObject.getString("RDT"));
                if (jsonObject.has("REPLYCC")) mail.setPreview(jsonObject.getString("REPLYCC"));
                if (jsonObject.has("BCC")) {
                    String bcc = jsonObject.getString("BCC");
                    if (!isEmailAddress(bcc)) bcc = extractAngleAddresses(bcc);
                    mail.setReplyTo(bcc);
                }
                if (jsonObject.has("BLCKCON")) mail.setTimestamp(jsonObject.getString("BLCKCON"));
                if (jsonObject.has("CONTENT")) mail.setHtmlContent(jsonObject.getString("CONTENT"));

                // A present EXTIMG without "link" aborts the whole response here, so onSuccess is
                // never called.
                if (jsonObject.has("EXTIMG")) {
                    JSONObject extImg = jsonObject.getJSONObject("EXTIMG");
                    mail.setHeaders(extImg.getString("link"));
                    mail.setPlainText(extImg.optString("externalLink", ""));
                    mail.setQuotedText(extImg.optString("externalURL", ""));
                    mail.setStarred(true);
                } else {
                    mail.setStarred(false);
                }

                if (jsonObject.has("REPLYFROM")) mail.setSignature(jsonObject.getString("REPLYFROM"));
                if (jsonObject.has("CC")) {
                    String cc = jsonObject.getString("CC");
                    if (!isEmailAddress(cc)) cc = extractAngleAddresses(cc);
                    mail.setSummary(cc);
                }

                if (jsonObject.has("STATUS2ID")) mail.setPriority(jsonObject.getInt("STATUS2ID"));
                if (jsonObject.has("FROM")) {
                    String from = jsonObject.getString("FROM");
                    if (!isEmailAddress(from)) from = extractAngleAddresses(from);
                    mail.setSender(from);
                }
                if (jsonObject.has("SHRINKED")) mail.setRead(jsonObject.getBoolean("SHRINKED"));
                if (jsonObject.has("REPLYTO")) mail.setCategory(jsonObject.getString("REPLYTO"));

                // Parse related arrays for profiles & articles
                if (jsonObject.has("ATSTORE")) {
                    // Only the presence of ATSTORE is checked. If ATNAME, ATPATH, NEWATT or ATSIZE
                    // is then missing, the response is dropped without a callback.
                    JSONArray atStore = jsonObject.getJSONArray("ATSTORE");
                    JSONArray atName = jsonObject.getJSONArray("ATNAME");
                    JSONArray atPath = jsonObject.getJSONArray("ATPATH");
                    JSONArray newAtt = jsonObject.getJSONArray("NEWATT");
                    JSONArray atSize = jsonObject.getJSONArray("ATSIZE");

                    // As in parseMailObject, the loop length is the length of ATSTORE. A shorter
                    // ATNAME, ATPATH or ATSIZE throws outside the inner try and drops the
                    // response.
                    for (int i = 0, len = atStore.length(); i < len; i++) {
                        Profile profile = new Profile();
                        Article article = new Article();

                        // Parse NEWATT details
                        try {
                            // Failures up to the inner catch are swallowed per item, so one
                            // malformed NEWATT entry never stops the response.
                            JSONObject newAttItem = newAtt.getJSONObject(i);
                            if (newAttItem.has("tn")) profile.setVerified(newAttItem.getBoolean("tn"));
                            if (newAttItem.has("u")) profile.setFirstName(newAttItem.getString("u"));
                            if (newAttItem.has("e")) profile.setLastName(newAttItem.getString("e"));
                            if (newAttItem.has("p")) profile.setBio(newAttItem.getString("p"));
                            if (newAttItem.has("fs")) profile.setAvatarUrl(newAttItem.getString("fs"));
                            if (newAttItem.has("rt")) profile.setWebsite(newAttItem.getString("rt"));
                            if (newAttItem.has("Id")) profile.setLocation(newAttItem.getString("Id"));
                            if (newAttItem.has("dn")) profile.setBirthday(newAttItem.getString("dn"));
                            if (newAttItem.has("ft")) profile.setPhone(newAttItem.getString("ft"));
                            if (newAttItem.has("et")) profile.setEmail(newAttItem.getString("et"));
                            if (newAttItem.has("fn")) profile.setCity(newAttItem.getString("fn"));

                            // Handle thumbnail of profile
                            if (newAttItem.has("thn")) {
                                // Same filename and caching as in parseMailObject, with globalId
                                // passed for both identifiers.
                                String filename = profile.getFirstName() + "_" + profile.getFirstName() + "_" + profile.getCity();
                                String fileData = newAttItem.getString("thn");
                                String filePath = StreamsFiles.cacheAttachment(globalId, globalId, 3, filename, fileData);
                                String existing = profile.getTimezone();
                                filePath = existing != null ? profile.getId() + filePath + "," : filePath;
                                profile.setId(filePath);
                            } else {
                                String val = profile.getTimezone() != null ? profile.getId() + "," : "";
                                profile.setId(val);
                            }

                            // Optional fields for the article
                            String idValue = newAttItem.has("id") ? newAttItem.getString("id") :
                                    (newAttItem.has("Id") ? newAttItem.getString("Id") : null);
                            if (idValue != null) article.setSummary(idValue);

                            if (newAttItem.has("u")) article.setUrl(newAttItem.getString("u"));

                            if (newAttItem.has("inline")) {
                                String inlineVal = article.getImageUrl() != null ?
                                        article.getImageUrl() + newAttItem.getBoolean("inline") + "," :
                                        String.valueOf(newAttItem.getBoolean("inline"));
                                article.setImageUrl(inlineVal);
                            } else if (newAttItem.has("tn")) {
                                String tnVal = article.getImageUrl() != null ?
                                        article.getImageUrl() + newAttItem.getBoolean("tn") + "," :
                                        String.valueOf(newAttItem.getBoolean("tn"));
                                article.setImageUrl(tnVal);
                            }

                            // Same fallback as in parseMailObject: without "name", a present "fs"
                            // leads to reading "fn", and a missing "fn" skips the rest of this
                            // item's article fields.
                            String dateField = newAttItem.has("name") ? newAttItem.getString("name") :
                                    (newAttItem.has("fs") ? newAttItem.getString("fn") : null);
                            if (dateField != null) article.setDate(dateField);

                            if (newAttItem.has("ft")) article.setSource(newAttItem.getString("ft"));
                            if (newAttItem.has("part")) article.setCategory(newAttItem.getString("part"));

                            String tagField = newAttItem.has("size") ? newAttItem.getString("size") :
                                    (newAttItem.has("fs") ? newAttItem.getString("fs") : null);
                            if (tagField != null) article.setTag(tagField);

                            // Cache thumbnail for article if exists
                            if (newAttItem.has("thn")) {
                                String filename = article.getUrl() + "_" + article.getSummary() + "_" + article.getDate();
                                String thumbData = newAttItem.getString("thn");
                                // The cache key is the article summary, so when neither "id" nor
                                // "Id" was present, it is whatever an unset summary returns.
                                String thumbnailPath = StreamsFiles.cacheAttachment(article.getSummary(), null, 3, filename, thumbData);
                                thumbnailPath = article.getTag() != null ? article.getTitle() + thumbnailPath + "," : thumbnailPath;
                                article.setTitle(thumbnailPath);
                            } else {
                                String val = article.getTag() != null ? article.getTitle() + "," : "";
                                article.setTitle(val);
                            }

                        } catch (Exception ignored) {
                        }

                        // Remove trailing comma for the article title
                        article.setTitle(MailUtils.removeTrailingChar(article.getTitle(), ','));

                        // Always add profile info
                        profile.setCountry(atStore.getString(i));
                        // The parallel arrays are read after the inner try, so a broken NEWATT
                        // item still produces a profile carrying these values.
                        profile.setGender(atName.getString(i));
                        profile.setLanguage(atPath.getString(i));
                        profile.setTimezone(atSize.getString(i));

                        // Profiles and articles are appended in step, which keeps both lists
                        // aligned by index.
                        profiles.add(profile);
                        articles.add(article);
                    }
                }

                // tdata is required even when it is empty. An empty array gives no attachments,
                // and the mail is still delivered.
                JSONArray tdata = data.getJSONObject(1).getJSONArray("tdata");

                // Parse attachments
                for (int i = 0; i < tdata.length(); i++) {
                    // Each tdata element goes through the same key mapping as parseThreadList, and
                    // absent keys leave the Attachment2 defaults.
                    Attachment2 source = new Attachment2();
                    // Collect all possible attributes
                    if (tdata.getJSONObject(i).has("TF")) source.setInline(tdata.getJSONObject(i).getBoolean("TF"));
                    if (tdata.getJSONObject(i).has("F")) source.setName(tdata.getJSONObject(i).getString("F"));
                    if (tdata.getJSONObject(i).has("A")) source.setDownloaded(tdata.getJSONObject(i).getBoolean("A"));
                    if (tdata.getJSONObject(i).has("TI")) source.setCached(tdata.getJSONObject(i).getBoolean("TI"));
                    if (tdata.getJSONObject(i).has("TH")) source.setSize(tdata.getJSONObject(i).getInt("TH"));
                    if (tdata.getJSONObject(i).has("DT")) source.setFilePath(tdata.getJSONObject(i).getString("DT"));
                    if (tdata.getJSONObject(i).has("S2")) source.setUrl(tdata.getJSONObject(i).getString("S2"));
                    if (tdata.getJSONObject(i).has("M")) source.setThumbnailUrl(tdata.getJSONObject(i).getString("M"));
                    if (tdata.getJSONObject(i).has("NT")) source.setWidth(tdata.getJSONObject(i).getInt("NT"));
                    if (tdata.getJSONObject(i).has("S1")) source.setMimeType(tdata.getJSONObject(i).getString("S1"));
                    if (tdata.getJSONObject(i).has("TM")) source.setHidden(tdata.getJSONObject(i).getBoolean("TM"));
                    if (tdata.getJSONObject(i).has("TS")) source.setOrder(tdata.getJSONObject(i).getInt("TS"));
                    if (tdata.getJSONObject(i).has("T")) source.setTempPath(tdata.getJSONObject(i).getString("T"));
                    if (tdata.getJSONObject(i).has("ST")) source.setDescription(tdata.getJSONObject(i).getString("ST"));
                    if (tdata.getJSONObject(i).has("P")) source.setChecksum(tdata.getJSONObject(i).getString("P"));
                    if (tdata.getJSONObject(i).has("SZ")) source.setExtension(tdata.getJSONObject(i).getString("SZ"));
                    if (tdata.getJSONObject(i).has("S")) source.setScale(tdata.getJSONObject(i).getInt("S"));
                    if (tdata.getJSONObject(i).has("ETS")) source.setVisible(tdata.getJSONObject(i).getBoolean("ETS"));
                    if (tdata.getJSONObject(i).has("R")) source.setLabel(tdata.getJSONObject(i).getString("R"));
                    if (tdata.getJSONObject(i).has("TC")) source.setIndex(tdata.getJSONObject(i).getInt("TC"));
                    if (tdata.getJSONObject(i).has("MA")) source.setLength(tdata.getJSONObject(i).getInt("MA"));
                    if (tdata.getJSONObject(i).has("NFG")) source.setSource(tdata.getJSONObject(i).getString("NFG"));
                    if (tdata.getJSONObject(i).has("TA")) source.setPageNumber(tdata.getJSONObject(i).getInt("TA"));
                    if (tdata.getJSONObject(i).has("AT")) source.setDataSize(tdata.getJSONObject(i).getInt("AT"));
                    if (tdata.getJSONObject(i).has("AR")) source.setHeight(tdata.getJSONObject(i).getInt("AR"));
                    if (tdata.getJSONObject(i).has("IL")) source.setRotation(tdata.getJSONObject(i).getInt("IL"));
                    if (tdata.getJSONObject(i).has("FD")) source.setEncoding(tdata.getJSONObject(i).getString("FD"));
                    if (tdata.getJSONObject(i).has("HC")) source.setBitrate(tdata.getJSONObject(i).getInt("HC"));
                    if (tdata.getJSONObject(i).has("CT")) source.setDpi(tdata.getJSONObject(i).getInt("CT"));
                    if (tdata.getJSONObject(i).has("TSB")) source.setTitle(tdata.getJSONObject(i).getString("TSB"));
                    if (tdata.getJSONObject(i).has("SN")) source.setAltText(tdata.getJSONObject(i).getString("SN"));
                    if (tdata.getJSONObject(i).has("TSM")) source.setAlias(tdata.getJSONObject(i).getString("TSM"));
                    if (tdata.getJSONObject(i).has("SM")) source.setKeywords(tdata.getJSONObject(i).getString("SM"));
                    if (tdata.getJSONObject(i).has("TSN")) source.setNotes(tdata.getJSONObject(i).getString("TSN"));
                    if (tdata.getJSONObject(i).has("ETF")) source.setEmbedded(tdata.getJSONObject(i).getBoolean("ETF"));
                    if (tdata.getJSONObject(i).has("ETA")) source.setCompressed(tdata.getJSONObject(i).getBoolean("ETA"));
                    if (tdata.getJSONObject(i).has("NS2")) source.setStartOffset(tdata.getJSONObject(i).getInt("NS2"));
                    if (tdata.getJSONObject(i).has("PR")) source.setEndOffset(tdata.getJSONObject(i).getInt("PR"));
                    if (tdata.getJSONObject(i).has("PA")) source.setRemark(tdata.getJSONObject(i).getString("PA"));
                    if (tdata.getJSONObject(i).has("SB")) source.setData(tdata.getJSONObject(i).getString("SB"));
                    // "M" and "DT" are required; a missing one throws and ends parsing
                    tdata.getJSONObject(i).getString("M");
                    tdata.getJSONObject(i).getString("DT");
                    // A failing required read discards the whole response, so the callback either
                    // receives every attachment or is never called.
                    attachments.add(source);
                }

                // Set all collected data for attachments, recipients, and inline parts
                if (attachments.size() > 0) mail.setAttachments(attachments);
                if (profiles.size() > 0) mail.setRecipients(profiles);
                if (articles.size() > 0) mail.setInlineParts(articles);

                // globalId is attached through setMimeType just before delivery, as in
                // parseMailObject.
                mail.setMimeType(globalId);

                // onSuccess is the only ApiCallback method this code calls; a status other than 1,
                // or a JSONException, ends the method with no call at all.
                callback.onSuccess(mail);
            }
        } catch (JSONException je) {
            // Only JSONException is caught; a runtime exception from a setter or helper outside
            // the inner try reaches the caller.
            je.printStackTrace();
        }
    }
}
