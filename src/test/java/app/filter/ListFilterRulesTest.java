package app.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import app.feed.Contact2;
import app.files.SSOManager;
import app.listing.FilterableListAdapter;
import app.listing.InviteeView;
import app.subtasks.PaginatedAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the list filters keep: a search shows the items the adapter's own matching picks from its
 * full list, an empty search brings the full list back, and a search that keeps nothing leaves
 * one placeholder row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the app's own start needs the Android Keystore, which Robolectric lacks
public class ListFilterRulesTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private static final List<String> NAMES = Arrays.asList("Anna", "Bob", "Hannah");

    @Test
    public void paginatedSearchKeepsMatchesAndEmptySearchRestoresAll() {
        Paginated adapter = new Paginated(new RecyclerView(activity));
        adapter.baseItems.addAll(NAMES);
        adapter.replaceItems(new ArrayList<>(NAMES));

        adapter.search("ann");
        waitFor(() -> adapter.getNonEmptyItems().size() == 2);
        assertEquals(Arrays.asList("Anna", "Hannah"), adapter.getNonEmptyItems());

        adapter.search("");
        assertEquals(NAMES, adapter.getNonEmptyItems());

        adapter.search("zed");
        waitFor(adapter::isPlaceholderState);
        assertEquals(1, adapter.getItemCount());
    }

    @Test
    public void filterableListQueryKeepsMatchesAndEmptyQueryRestoresAll() {
        Filterable adapter = new Filterable(new RecyclerView(activity));
        adapter.allItems.addAll(NAMES);
        adapter.setData(new ArrayList<>(NAMES));

        adapter.setQuery("BO");
        waitFor(() -> adapter.getItemsForDisplay().size() == 1);
        assertEquals(Arrays.asList("Bob"), adapter.getItemsForDisplay());

        adapter.setQuery("");
        assertEquals(NAMES, adapter.getItemsForDisplay());

        adapter.setQuery("zed");
        waitFor(adapter::isLoadingOrEmpty);
        assertEquals(1, adapter.getItemCount());
    }

    /** The invite search offers the contacts whose name or address holds the query, in any case,
     *  but never the signed-in user, anyone already invited, or the post's owner. */
    @Test
    public void inviteSearchSkipsSelfInviteesAndOwner() {
        InviteeView view = new InviteeView(activity);
        InviteeView.InviteeAdapter adapter = (InviteeView.InviteeAdapter) view.getAdapter();
        String self = SSOManager.INSTANCE.getCurrentUser().getZuid();
        adapter.extraItems = new ArrayList<>(Arrays.asList(contact(self, "Ann Self"), contact("2", "Anna Owner"),
                contact("3", "Annie Invited"), contact("4", "Hannah"), contact("5", "Bob"), contact("6", "Bo")));
        adapter.previousKeys.add("3");
        view.setPostOwner("2");

        assertEquals(Arrays.asList("4"), zuids(adapter.filterItems(null, "ANN")));
        assertEquals(Arrays.asList("5", "6"), zuids(adapter.filterItems(null, "bo")));
    }

    private static Contact2 contact(String zuid, String name) {
        Contact2 contact = new Contact2();
        contact.setEmail(zuid);
        contact.setStreet(name);
        contact.setCity(name.toLowerCase().replace(' ', '.') + "@example.org");
        return contact;
    }

    private static List<String> zuids(ArrayList<?> contacts) {
        List<String> zuids = new ArrayList<>();
        for (Object contact : contacts) {
            zuids.add(((Contact2) contact).getEmail());
        }
        return zuids;
    }

    /** The filter matches on a worker thread and publishes on the main looper. */
    private static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static ArrayList<String> containing(ArrayList<?> items, String text) {
        ArrayList<String> kept = new ArrayList<>();
        for (Object item : items) {
            if (item.toString().toLowerCase().contains(text.toLowerCase())) {
                kept.add(item.toString());
            }
        }
        return kept;
    }

    private static class Paginated extends PaginatedAdapter<String> {
        Paginated(RecyclerView recyclerView) {
            super(recyclerView.getContext(), null, recyclerView);
        }

        @Override
        public ArrayList filterData(ArrayList items, String query) {
            return containing(items, query);
        }

        @Override
        public ArrayList<String> filterItemKeys(ArrayList<String> keys, ArrayList<Object> items) {
            return keys;
        }

        @Override
        public String toKey(String query) {
            return query;
        }

        @Override
        public String getDefaultQuery() {
            return "";
        }

        @Override
        public void onRetry() {
        }

        @Override
        public int getDataViewType(int position) {
            return 0;
        }
    }

    private static class Filterable extends FilterableListAdapter<String> {
        Filterable(RecyclerView recyclerView) {
            super(recyclerView.getContext(), null, recyclerView);
        }

        @Override
        public ArrayList filterItems(ArrayList items, String query) {
            return containing(items, query);
        }

        @Override
        public ArrayList<String> updateSelection(ArrayList<String> previousTags, ArrayList<Object> items) {
            return previousTags;
        }

        @Override
        public String getDefaultTitle() {
            return "";
        }

        @Override
        public String formatQuery(String query) {
            return query;
        }

        @Override
        public int getDataViewType(int position) {
            return 0;
        }

        @Override
        public void retry() {
        }
    }
}
