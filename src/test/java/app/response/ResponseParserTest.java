/*
 * Feeds JSON in the server's envelope shapes to the ResponseParser singleton. Each test checks
 * both what reaches the ApiCallback and what is written to StreamDatabaseHelper and
 * EncryptedPrefs. setUp resets the preferences and reopens the store on this test's own database
 * before the parser is initialized, so stored rows and the account id start empty in every test.
 * Result records the callbacks. The Volley cases go through
 * app.feed3.ResponseParser.parseVolleyResponse with a ServerError built by serverError.
 */
package app.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;

import app.compose.SelectableItem;
import app.feed.Credentials;
import app.feed.Note;
import app.feed.NotificationItem;
import app.model.ItemHolder;
import app.store.StreamDatabaseHelper;
import app.store.TestEnv;
import streams.preference.EncryptedPrefs;

/**
 * The parsers on the server's JSON shapes: the [1, payload] success envelope, the [0, {msg}] and
 * [2, {status, msg}] error envelopes, a Volley error body, and the answers that sign the user out.
 */
@RunWith(RobolectricTestRunner.class)
public class ResponseParserTest {

    /** Records what a parser hands back. */
    static class Result<T> implements ApiCallback<T> {
        /**
         * value holds the onSuccess payload and failure holds the onFailure exception. failed
         * turns true on either failure path, so an onError that carries no StreamsException still
         * shows as failed.
         */
        T value;
        StreamsException failure;
        boolean failed;

        @Override public void onSuccess(T response) { value = response; }
        @Override public void onFailure(StreamsException e) { failure = e; failed = true; }
        /**
         * onError sets only failed and leaves failure null; the preview test without a status
         * tells the two failure paths apart by this.
         */
        @Override public void onError(VolleyError e) { failed = true; }
    }

    private ResponseParser parser;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // This must come before initialize, so that the store and preferences the parser writes to
        // are this test's empty ones.
        TestEnv.fresh();
        ResponseParser.initialize(context);
        parser = ResponseParser.getInstance();
    }

    // --- success envelopes on the server's shapes ---

    @Test
    public void groupListStoresTheGroupsInServerOrder() throws Exception {
        Result<ArrayList<String>> result = new Result<>();
        // The order array gives the returned list. Each entry of list becomes a GROUPS row, the
        // self stream 1000001 included, hence two rows.
        parser.parseGroupList(new JSONArray("[1,{\"order\":[\"1000001\",\"g2\"],\"list\":{"
                + "\"1000001\":{\"ucount\":0,\"name\":\"My stream\",\"self\":true},"
                + "\"g2\":{\"ucount\":3,\"name\":\"Team\",\"users\":4,\"ladt\":\"x\",\"owner\":\"1000001\"}}}]"), result);

        assertEquals(java.util.Arrays.asList("1000001", "g2"), result.value);
        assertEquals(2, StreamDatabaseHelper.getInstance().queryList("GROUPS", null, null).size());
    }

    @Test
    public void tagListBecomesTagsWithIdNameAndColour() throws Exception {
        Result<ArrayList<Credentials>> result = new Result<>();
        // A tag's ID, NAME and COLOR come back through getUsername, getToken and getEmail of
        // Credentials.
        parser.parseUserTags(new JSONArray("[{\"ID\":\"7\",\"NAME\":\"urgent\",\"COLOR\":\"#ff0000\"}]"), result);

        Credentials tag = result.value.get(0);
        assertEquals("7", tag.getUsername());
        assertEquals("urgent", tag.getToken());
        assertEquals("#ff0000", tag.getEmail());
    }

    @Test
    public void linkPreviewBecomesTheLinkItem() throws Exception {
        Result<SelectableItem> result = new Result<>();
        // With st true, title, desc and linkUrl come back as detail, link and colour, and the
        // imageUrls are joined with a comma into "i1,i2".
        parser.parseLinkPreview(new JSONArray("[1,{\"st\":true,\"tags\":[],\"title\":\"T\",\"desc\":\"D\","
                + "\"linkUrl\":\"http://a.test\",\"imageUrls\":[\"i1\",\"i2\"]}]"), result);

        assertEquals("T", result.value.getDetail());
        assertEquals("D", result.value.getLink());
        assertEquals("http://a.test", result.value.getColor());
        assertEquals("i1,i2", result.value.getIconUrl());
    }

    @Test
    public void lastAccountIdIsKept() throws Exception {
        // Given a1 and then a2, the id left in the preferences is a2.
        parser.parseAccounts(new JSONArray("[{\"accountId\":\"a1\"},{\"accountId\":\"a2\"}]"), new Result<>());

        assertEquals("a2", EncryptedPrefs.INSTANCE.getAccountId());
    }

    /** A mail shared into the stream of someone not among the contacts gets its line and is kept
     *  for the notification list. */
    @Test
    public void mailSharedIntoAStreamOfAnUnknownOwnerGetsItsSummary() throws Exception {
        Result<ItemHolder> result = new Result<>();
        parser.parseNotifications(new JSONArray("[1,[{\"nid\":\"n1\",\"eid\":\"p1\",\"ntype\":\"4\",\"owner\":\"2000009\","
                + "\"group\":{\"id\":\"2000008\",\"name\":\"Kim\",\"isGroup\":false},\"ctime\":\"1\",\"etype\":\"1\","
                + "\"ctimestr\":\"12 Dec, 10:00 AM\",\"nby\":[\"2000009\"],\"summary\":\"Gear list\",\"ncount\":1}]]"),
                result, false, 0, false);

        NotificationItem item = (NotificationItem) result.value.items.get(0);
        // The summary itself is the assertion message, so a failure shows the line that was
        // actually built.
        assertTrue(item.getSummary(), item.getSummary() != null && item.getSummary().contains("shared a mail"));
        assertEquals(1, StreamDatabaseHelper.getInstance().queryList("NOTIFICATION", null, null).size());
    }

    /** A wall post's fields land under the getters the screens read them with. */
    @Test
    public void wallPostFieldsLandWhereTheScreensReadThem() throws Exception {
        // The title and plain-text summary appear in both cntnt and tasks, so these asserts do not
        // tell which block each value is read from. The trailing "next" is the value that comes
        // back from getSummary.
        Note task = parser.parseWallPost(new JSONObject("{\"gnrl\":{\"id\":\"p1\",\"by\":\"1000002\",\"on\":\"9\","
                + "\"group\":{\"id\":\"g2\",\"name\":\"Team\",\"isGroup\":true},\"type\":\"3\"},"
                + "\"cntnt\":{\"summary\":\"Bring gears.\",\"title\":\"Demo\"},\"myact\":{\"showdelete\":true,\"starred\":false,"
                + "\"watching\":true,\"unread\":false,\"label\":[],\"inviteeList\":[\"1000003\"],\"like\":false,\"showinvite\":true},"
                + "\"tasks\":{\"id\":\"p1\",\"title\":\"Demo\",\"plainTextSummary\":\"Bring gears.\"}}"), "", "", 0, "next");

        assertEquals("next", task.getSummary()); // the feed's next-page key
        assertEquals("Demo", task.getTaskTitle()); // the title in the task's detail and editor
        assertEquals("Bring gears.", task.getRichSummary()); // the description there
        assertEquals("Bring gears.", task.getQuoteSource()); // the text a forward carries
        assertEquals("Team", task.getMentions()); // the card's group line
    }

    /** A note's attachments keyed within one array entry each become an attachment of their own. */
    @Test
    public void keyedNoteAttachmentsAreEachKept() {
        // A single array entry holds two numbered keys, and each key's object becomes an
        // Attachment of its own, with fn as the attachment name.
        ArrayList<com.zoho.mail.streams.db.model.Attachment> list = com.zoho.mail.streams.loader.AttachmentLoader
                .parseNotesAttachments(null, "[{\"1\":{\"id\":\"a1\",\"fn\":\"one.png\"},\"2\":{\"id\":\"a2\",\"fn\":\"two.png\"}}]");

        assertEquals(2, list.size());
        assertEquals("one.png", list.get(0).getAttachName());
        assertEquals("two.png", list.get(1).getAttachName());
    }

    /** The same keyed shape read into a post's attachments (name in getDate) keeps each one too. */
    @Test
    public void keyedAttachmentsAreEachKeptAsArticles() {
        // This is the same input through the feed3 parser, which yields Article objects.
        ArrayList<app.feed.Article> list = app.feed3.AttachmentParser
                .parseAttachmentsByKeys(null, "[{\"1\":{\"id\":\"a1\",\"fn\":\"one.png\"},\"2\":{\"id\":\"a2\",\"fn\":\"two.png\"}}]");

        assertEquals(2, list.size());
        assertEquals("one.png", list.get(0).getDate());
        assertEquals("two.png", list.get(1).getDate());
    }

    // --- error envelopes ---

    @Test
    public void codeZeroReportsItsMessage() throws Exception {
        Result<SelectableItem> result = new Result<>();
        // A code 0 answer with only msg puts that message in the exception's code.
        parser.parseLinkPreview(new JSONArray("[0,{\"msg\":\"bad link\"}]"), result);

        assertEquals("bad link", result.failure.getCode());
    }

    @Test
    public void codeZeroPrefersTheNestedErrorMessage() throws Exception {
        Result<ArrayList<String>> result = new Result<>();
        // When a code 0 body also carries response.error.message, that text becomes the detail and
        // msg is not used.
        parser.parseGroupList(new JSONArray("[0,{\"msg\":\"m\",\"response\":{\"error\":{\"message\":\"denied\"}}}]"), result);

        assertEquals("denied", result.failure.getDetail());
    }

    @Test
    public void codeTwoReportsStatusAndMessage() throws Exception {
        Result<Boolean> result = new Result<>();
        // In a code 2 answer, msg becomes the detail and status becomes the reason.
        parser.parseLogout(new JSONArray("[2,{\"status\":\"E1\",\"msg\":\"not registered\"}]"), 115, result);

        assertEquals("not registered", result.failure.getDetail());
        assertEquals("E1", result.failure.getReason());
    }

    @Test
    public void codeZeroWithAMessageCountsATempUploadAsDeleted() throws Exception {
        Result<Boolean> result = new Result<>();
        // For a simple result, a code 0 answer that carries a message arrives through onSuccess
        // with true, not as a failure.
        parser.parseSimpleResult(new JSONArray("[0,{\"msg\":\"The upload is not available.\"}]"), result);

        assertTrue(result.value);
    }

    @Test
    public void previewWithoutStatusReportsFailureWithoutException() throws Exception {
        Result<SelectableItem> result = new Result<>();
        // An st of false inside a code 1 envelope takes the failure path without an exception, so
        // failed is true while failure stays null.
        parser.parseLinkPreview(new JSONArray("[1,{\"st\":false}]"), result);

        assertTrue(result.failed);
        assertNull(result.failure);
    }

    @Test
    public void memberErrorObjectIsReported() throws Exception {
        Result<ArrayList<String>> result = new Result<>();
        // The members call takes a JSON object rather than an envelope array, and its ErrorCode
        // becomes the exception's reason.
        parser.parseGroupMembers("g2", new JSONObject("{\"Result\":\"failure\",\"ErrorMsg\":\"Invalid Ticket/Token\",\"ErrorCode\":\"INVALID_TICKET\"}"), result);

        assertEquals("INVALID_TICKET", result.failure.getReason());
    }

    // --- a Volley error ---

    @Test
    public void volleyErrorBodyWithCodeTwoIsParsed() {
        TestEnv.online();
        // The 500 body is read as an envelope: code 2 gives the detail "down" and the reason E9.
        StreamsException e = app.feed3.ResponseParser.parseVolleyResponse(serverError(500, "[2,{\"status\":\"E9\",\"msg\":\"down\"}]"), null);

        assertEquals("down", e.getDetail());
        assertEquals("E9", e.getReason());
    }

    @Test
    public void invalidTicketInAnErrorBodySignsTheUserOut() throws Exception {
        TestEnv.online();
        // A group row and an account id are stored first, so the sign-out can be seen clearing
        // them.
        parser.parseGroupList(new JSONArray("[1,{\"order\":[\"g2\"],\"list\":{\"g2\":{\"ucount\":0,\"name\":\"Team\",\"users\":2,\"ladt\":\"x\",\"owner\":\"1000001\"}}}]"), new Result<>());
        parser.parseAccounts(new JSONArray("[{\"accountId\":\"a1\"}]"), new Result<>());

        // An INVALID_TICKET error body yields an exception with that reason, and it also empties
        // GROUPS and clears the stored account id.
        StreamsException e = app.feed3.ResponseParser.parseVolleyResponse(serverError(400,
                "{\"Result\":\"failure\",\"ErrorMsg\":\"Invalid Ticket/Token\",\"ErrorCode\":\"INVALID_TICKET\"}"), null);

        assertEquals("INVALID_TICKET", e.getReason());
        assertTrue(StreamDatabaseHelper.getInstance().queryList("GROUPS", null, null).isEmpty());
        assertNull(EncryptedPrefs.INSTANCE.getAccountId());
    }

    static VolleyError serverError(int status, String body) {
        // The body goes in as UTF-8 bytes with the given status, notModified false, a network time
        // of 0 and no headers.
        return new ServerError(new NetworkResponse(status, body.getBytes(StandardCharsets.UTF_8), false, 0, Collections.emptyList()));
    }
}
