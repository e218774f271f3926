/*
 * Checks what feed cards show by sending posts in the server's JSON shape through
 * ResponseParser.parsePostPage, binding each parsed Note with FeedViewHolder into the layout the
 * test names for its type, and then reading which views are visible and what text they hold. setUp
 * hands the application context to StreamDatabaseHelper and ResponseParser before any test parses
 * a page. post builds one post, page wraps posts into a feed page and collects the parsed notes,
 * bind turns one post into a bound card, and texts gathers the card's visible strings.
 */
package app.feed2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zoho.mail.streams.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.feed.Note;
import app.model.ItemHolder;
import app.response.ApiCallback;
import app.response.ResponseParser;
import app.response.StreamsException;
import app.store.StreamDatabaseHelper;

/**
 * What a feed card shows for each entity type: a post of the server's shape goes through the feed
 * page parser and is bound by the card holder in the layout its list picks for that type.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedCardRulesTest {

    /**
     * Serves as the context for inflating cards and building views, and as the activity given to
     * FeedViewHolder.
     */
    private Activity activity;

    @Before
    public void setUp() {
        // setup() takes the activity through its start, so it can be used to inflate layouts.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        StreamDatabaseHelper.setContext(activity.getApplicationContext());
        ResponseParser.initialize(activity.getApplicationContext());
    }

    @Test
    public void eachEntityTypeShowsItsOwnBody() throws Exception {
        // Type 1 uses only the general and content parts that post() builds; its title must reach
        // a visible text view of the mail layout.
        JSONObject mail = post("p1", 1, "Quarterly report", true);
        // The note's own title comes from the added "notes" object, so the card is expected to
        // show "Shopping list" and not the post title "n".
        JSONObject note = post("p2", 2, "n", true).put("notes", new JSONObject(
                "{\"id\":\"n1\",\"title\":\"Shopping list\",\"desc\":\"milk\",\"email\":{},\"color\":\"1\",\"colorHex\":\"#ffeeaa\"}"));
        JSONObject task = post("p3", 3, "Fix the build", true);
        JSONObject event = post("p4", 4, "Team lunch", true);
        // Type 6 gets one attachment entry, so its attachment layout is expected to be shown
        // below.
        JSONObject status = post("p6", 6, "Out today", true).put("attach", new JSONArray(
                "[{\"id\":\"a1\",\"name\":\"photo.png\",\"size\":\"10\"}]"));
        // Type 10 gets a "linkapp" object whose title, description and address all have to appear
        // on the bookmark card.
        JSONObject bookmark = post("p10", 10, "Read this first", true).put("linkapp", new JSONObject(
                "{\"title\":\"Style guide\",\"link\":\"https://example.org/style\",\"linkDesc\":\"How we write\"}"));

        View mailCard = bind(mail, R.layout.holder_mails_feed);
        assertTrue(texts(mailCard).contains("Quarterly report"));
        assertEquals(View.VISIBLE, mailCard.findViewById(R.id.feed_mail_view).getVisibility());

        assertTrue(texts(bind(note, R.layout.holder_notes_feed)).contains("Shopping list"));
        assertTrue(texts(bind(task, R.layout.holder_tasks_feed)).contains("Fix the build"));

        // An event card shows its title and the three answers to "are you attending".
        List<String> eventTexts = texts(bind(event, R.layout.holder_events_feed));
        assertTrue(eventTexts.containsAll(Arrays.asList("Team lunch", "Yes", "Maybe", "No")));

        // A status card shows its text in the status body instead of the rich-text body, and its
        // attachments.
        View statusCard = bind(status, R.layout.holder_status_feed);
        // texts() skips anything not visible, so this exact one-item list also shows that nothing
        // else visible inside the status view holds text.
        assertEquals(Arrays.asList("Out today"), texts(statusCard.findViewById(R.id.feed_status_view)));
        assertEquals(View.VISIBLE, statusCard.findViewById(R.id.feed_status_view).getVisibility());
        assertEquals(View.GONE, statusCard.findViewById(R.id.feed_rich_text_view).getVisibility());
        assertEquals(View.VISIBLE, statusCard.findViewById(R.id.atttachment_layout).getVisibility());
        assertEquals(View.GONE, statusCard.findViewById(R.id.mail_thread_count).getVisibility());
        // The poster line shows the "name" field of the general part, not the numeric "by" id.
        assertEquals("Ada Lovelace", ((TextView) statusCard.findViewById(R.id.post_by)).getText().toString());
        // The mail post has no "attach" array, so its attachment layout stays hidden, unlike the
        // status card's.
        assertEquals(View.GONE, mailCard.findViewById(R.id.atttachment_layout).getVisibility());

        // A bookmark card shows its text and the link's title, description and address.
        assertTrue(texts(bind(bookmark, R.layout.holder_bookmark_feed))
                .containsAll(Arrays.asList("Read this first", "Style guide", "How we write", "https://example.org/style")));
    }

    /** A link preview without a page title shows its description and address, and no title line. */
    @Test
    public void linkPreviewWithoutTitleShowsDescriptionAndAddress() {
        // The description is given through setLink and the address through setColor; the
        // assertions read the address back from link_url.
        app.compose.SelectableItem link = new app.compose.SelectableItem();
        link.setLink("How we write");
        link.setColor("https://example.org/style");
        com.zoho.mail.streams.widget.LinkView view = new com.zoho.mail.streams.widget.LinkView(activity, null);
        view.bindItem(link);

        // No page title was set, so the title row is expected to be hidden.
        assertEquals(View.GONE, view.findViewById(R.id.link_title).getVisibility());
        assertEquals("https://example.org/style", ((TextView) view.findViewById(R.id.link_url)).getText().toString());
    }

    /** The unread filter keeps only unread posts; every page drops entries with no general part
     *  and ids the list lacks, and keeps the server's order. */
    @Test
    public void unreadPageKeepsOnlyUnreadPosts() throws Exception {
        // Both posts are type 6 and differ only in the "unread" flag of their "myact" part.
        JSONObject unread = post("u1", 6, "new", true);
        JSONObject read = post("r1", 6, "old", false);
        // With no "gnrl" part, page() files this entry under "x2", the order's length at that
        // point being 2.
        JSONObject noGeneral = new JSONObject("{\"cntnt\":{\"title\":\"x\",\"summary\":\"x\"}}");

        // With page type "unread" only u1 stays; the entry without a general part and the
        // "missing" id are dropped as well.
        assertEquals(Arrays.asList("u1"), ids(page("unread", read, unread, noGeneral)));
        // With no page type both posts stay, in the order they were written (r1 before u1), and
        // the two bad entries are still dropped.
        assertEquals(Arrays.asList("r1", "u1"), ids(page(null, read, unread, noGeneral)));
    }

    /**
     * Parses the post as a one-post page with no page type, takes the first Note, inflates the
     * layout against a FrameLayout parent without attaching it, and binds the note with
     * FeedViewHolder for the note's own type.
     */
    private View bind(JSONObject post, int layout) throws Exception {
        Note note = page(null, post).get(0);
        View card = LayoutInflater.from(activity).inflate(layout, new FrameLayout(activity), false);
        new FeedViewHolder(card, false, activity, note.getTypeInt()).bindItem(note, false, null);
        return card;
    }

    /**
     * Builds one post: a general part (id, poster, group, type written as a string, creation
     * time), content whose title and summary are both the given title, the viewer's flags with the
     * given unread value, and zero counts.
     */
    private static JSONObject post(String id, int type, String title, boolean unread) throws Exception {
        return new JSONObject("{\"gnrl\":{\"id\":\"" + id + "\",\"by\":\"1000001\",\"name\":\"Ada Lovelace\",\"group\":{\"id\":\"g1\",\"name\":\"Team\",\"isGroup\":true},"
                + "\"type\":\"" + type + "\",\"on\":\"c1\",\"cdate\":\"1700000000000\"},"
                + "\"cntnt\":{\"title\":\"" + title + "\",\"summary\":\"" + title + "\"},"
                + "\"myact\":{\"showdelete\":true,\"starred\":false,\"watching\":false,\"unread\":" + unread
                + ",\"like\":false,\"showinvite\":true,\"label\":[]},"
                + "\"act\":{\"likes\":\"0\",\"invitees\":\"0\",\"comments\":\"0\"},\"cmnt\":{\"total\":\"0\"}}");
    }

    /** A [1, {order, list}] feed page holding the posts (plus one id the list lacks). */
    private static List<Note> page(String pageType, JSONObject... posts) throws Exception {
        JSONObject list = new JSONObject();
        JSONArray order = new JSONArray();
        for (JSONObject p : posts) {
            // Posts without a general part get a made-up "x" key, so they can still be placed in
            // both order and list.
            String id = p.has("gnrl") ? p.getJSONObject("gnrl").getString("id") : "x" + order.length();
            order.put(id);
            list.put(id, p);
        }
        // Every page also orders an id that the list has no entry for, so each call checks that
        // the parser skips it.
        order.put("missing");
        final List<Note> out = new ArrayList<>();
        // The result is read right after this call, so the test depends on the parser calling back
        // before it returns; otherwise out would be empty and bind's get(0) would throw.
        ResponseParser.getInstance().parsePostPage(new JSONArray().put(1).put(new JSONObject().put("order", order).put("list", list)),
                pageType, new ApiCallback<ItemHolder>() {
                    @Override public void onSuccess(ItemHolder holder) { out.addAll(holder.items); }
                    // Any failure or error callback throws, so a post the parser rejects fails the
                    // test rather than simply going missing from the list.
                    @Override public void onFailure(StreamsException e) { throw new AssertionError(e); }
                    @Override public void onError(VolleyError e) { throw new AssertionError(e); }
                });
        return out;
    }

    /**
     * The assertions compare these values with post ids, so they expect getTitleText to give each
     * note's id.
     */
    private static List<String> ids(List<Note> notes) {
        List<String> ids = new ArrayList<>();
        for (Note note : notes) {
            ids.add(note.getTitleText());
        }
        return ids;
    }

    /** The texts of the visible text views. */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // A hidden view adds nothing, and neither do its children, so text inside a GONE container
        // is never collected.
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            // Walks the children depth first, so the strings come out in layout order.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }
}
