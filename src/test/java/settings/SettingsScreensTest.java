/*
 * Exercises the settings screen and the screens it opens, in Robolectric. Each test builds an
 * activity through setup, clicks a row by its view id, and checks the result in the database, the
 * encrypted preferences, a started intent or a home-screen widget. Tests that need server data
 * call startSession first. Syncs and sign-out finish later, so those tests poll with waitFor
 * before asserting. The database, preferences and sign-in SDK are singletons, so tests clear or
 * read their state before acting.
 */
package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK;
import com.zoho.mail.jambav.tour.HelpScreen;
import com.zoho.mail.streams.HandleRedirectActivity;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.activity.OnBoardingActivity;
import com.zoho.mail.streams.activity.SettingsActivity;
import com.zoho.mail.streams.activity.SplashScreenActivity;
import com.zoho.mail.streams.settings.CloseAccountActivity;
import com.zoho.mail.streams.settings.ContactListingActivity;
import com.zoho.mail.streams.settings.PrivacyPolicy;
import com.zoho.mail.streams.settings.SettingsSupportActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.feed3.GroupRepository;
import app.response.StreamsApi2;
import app.store.StreamDatabaseHelper;
import app.widget.StreamsWidgetProvider;
import streams.preference.EncryptedPrefs;

/** The settings screen's rows and the screens they open. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest extends SettingsDriver {

    /** "Sync groups" fetches the groups from the server into the store again. */
    @Test
    public void syncGroupsRefillsTheGroups() {
        startSession();
        // Emptying the table first means a group found afterwards can only have come from this
        // click's sync.
        StreamDatabaseHelper.getInstance().clearTable("GROUPS");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        settings.findViewById(R.id.group_sync).performClick();
        // The sync answers asynchronously, so the test polls until the group with this id appears.
        waitFor(() -> GroupRepository.getGroupById("3000002") != null);

        // Matching the title shows the stored row holds the fetched fields, not just the id.
        assertEquals("Design Review", GroupRepository.getGroupById("3000002").getTitle());
    }

    /** "Sync contacts" fetches the colleagues, and the contact list shows them. */
    @Test
    public void syncContactsFillsTheContactList() {
        startSession();
        // Cleared for the same reason as the groups table: the contact list must be filled by this
        // sync alone.
        StreamDatabaseHelper.getInstance().clearTable("CONTACT_MEMBERS");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        settings.findViewById(R.id.contact_sync).performClick();
        // The contact screen is built only after the shared API instance holds at least one
        // member, so it never starts from an empty list.
        waitFor(() -> StreamsApi2.getInstance().getContactMembers().size() > 0);

        ContactListingActivity contacts = Robolectric.buildActivity(ContactListingActivity.class).setup().get();
        // Checks that one name is present, not the order or the number of rows.
        assertTrue(texts(contacts.findViewById(R.id.contactsList)).contains("Grace Hopper"));
    }

    /** A search that matched nobody, typed on until it matches, shows the matches without the "no contacts" note. */
    @Test
    public void contactSearchMatchingAgainHidesTheNoContactsNote() {
        startSession();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.contact_sync).performClick();
        waitFor(() -> StreamsApi2.getInstance().getContactMembers().size() > 0);
        ContactListingActivity contacts = Robolectric.buildActivity(ContactListingActivity.class).setup().get();
        // The note view is looked up once, and that same view is checked after both searches.
        View none = contacts.findViewById(R.id.noContactsList);

        // "Gracz" matches no contact, so the filter must show the note.
        contacts.searchField.setText("Gracz");
        waitFor(() -> none.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, none.getVisibility());
        // Changing one letter back makes the text match "Grace Hopper" again, which tests the way
        // back from an empty result.
        contacts.searchField.setText("Grace");
        waitFor(() -> texts(contacts.findViewById(R.id.contactsList)).contains("Grace Hopper"));

        assertTrue(texts(contacts.findViewById(R.id.contactsList)).contains("Grace Hopper"));
        // INVISIBLE, not GONE, is the state the screen uses to hide the note, and the assertion
        // tells the two apart.
        assertEquals(View.INVISIBLE, none.getVisibility());
    }

    /** An "open in" toggle keeps its state in the settings store. */
    @Test
    public void toggleIsStored() {
        // No session is started, because the toggle works while signed out.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The stored value is read first, so the test holds whichever state earlier tests left
        // behind.
        boolean before = EncryptedPrefs.INSTANCE.getBooleanValue("com.zoho.mail.task");

        // Clicking the whole row, not the switch, is what flips the setting.
        settings.findViewById(R.id.nav_task).performClick();

        // The switch is the first child of the row's right-hand container.
        ViewGroup right = settings.findViewById(R.id.nav_task).findViewById(R.id.menu_right_view);
        assertEquals(!before, ((CompoundButton) right.getChildAt(0)).isChecked());
        // The stored value must flip along with the switch, not only the view.
        assertEquals(!before, EncryptedPrefs.INSTANCE.getBooleanValue("com.zoho.mail.task"));
    }

    /** Offline, an "open in" toggle stays off and stores off. */
    @Test
    public void toggleStaysOffOffline() {
        // Giving the active network null capabilities makes the device look offline before the
        // screen is built.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkCapabilities(
                app.getSystemService(ConnectivityManager.class).getActiveNetwork(), null);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        settings.findViewById(R.id.nav_notes).performClick();

        ViewGroup right = settings.findViewById(R.id.nav_notes).findViewById(R.id.menu_right_view);
        // Stays off even if the value was on before the click.
        assertFalse(((CompoundButton) right.getChildAt(0)).isChecked());
        assertFalse(EncryptedPrefs.INSTANCE.getBooleanValue("com.zoho.mail.notes"));
    }

    /** Help, tour, about, account, contacts and privacy open their screens, and each screen starts. */
    @Test
    public void rowsOpenTheirScreens() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The two arrays are paired by index, so a new row needs its screen at the same position.
        int[] rows = {R.id.nav_help, R.id.nav_take_a_tour, R.id.nav_about_us, R.id.close_account, R.id.contact_list, R.id.nav_privacy_policy};
        Class<?>[] screens = {HelpScreen.class, OnBoardingActivity.class, SettingsSupportActivity.class, CloseAccountActivity.class,
                ContactListingActivity.class, PrivacyPolicy.class};

        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            // getNextStartedActivity removes the intent from the queue, so each pass sees only the
            // intent from its own click.
            Intent next = shadowOf(settings).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // Starting the screen with the captured intent checks that it can start with the
            // extras the row gave it, since any exception fails the test.
            Robolectric.buildActivity(screens[i].asSubclass(Activity.class), next).setup();
        }
    }

    /** The privacy screen's policy row opens the policy page. */
    @Test
    public void privacyPolicyOpensThePage() {
        // The screen is built directly rather than through settings, so only its own row is
        // tested.
        Intent privacy = new Intent(app, PrivacyPolicy.class).putExtra("Type", "Privacy");
        PrivacyPolicy screen = Robolectric.buildActivity(PrivacyPolicy.class, privacy).setup().get();

        screen.findViewById(R.id.nav_privacy_policy).performClick();

        Intent page = shadowOf(screen).getNextStartedActivity();
        // A VIEW intent with the page's address hands the page to whatever app can show it.
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(Uri.parse("https://www.vendor.example/privacy.html?nocookie=True"), page.getData());
    }

    /** About shows the app's version. */
    @Test
    public void aboutShowsTheVersion() {
        SettingsSupportActivity about = Robolectric.buildActivity(SettingsSupportActivity.class).setup().get();

        // Must be updated whenever the app's version name changes.
        assertTrue(texts(about.findViewById(R.id.version_name)).contains("2.2.27"));
    }

    /**
     * Closing the account asks first, then signs the user out, clears the store, turns the
     * home-screen widget to its sign-in prompt and restarts at the splash.
     */
    @Test
    public void closeAccountClearsTheAppAndTheWidget() {
        // A session is needed so the widget shows a user and the store holds data to clear.
        startSession();
        // Creates a widget bound to the provider and its layout, and returns the widget's id.
        int widget = shadowOf(AppWidgetManager.getInstance(app)).createWidget(StreamsWidgetProvider.class, R.layout.widget_streams);
        // The starting state is the signed-in user's address, to compare with after closing.
        assertEquals("ada@standin.test", widgetUser(widget));
        CloseAccountActivity screen = Robolectric.buildActivity(CloseAccountActivity.class).setup().get();

        // This click only opens the confirm dialog; the next line presses its positive button.
        screen.findViewById(R.id.close_account_layout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Sign-out finishes asynchronously, so the test polls until the SDK reports it.
        waitFor(() -> !IAMOAuth2SDK.getInstance(app).isUserSignedIn());

        assertFalse(IAMOAuth2SDK.getInstance(app).isUserSignedIn());
        // Group 3000001 existed during the session, so its absence shows the store was cleared.
        assertNull(GroupRepository.getGroupById("3000001"));
        assertEquals(app.getString(R.string.widget_sign_in), widgetUser(widget));
        started(SplashScreenActivity.class);
    }

    /** The sign-in redirect comes back to the app's redirect screen, which hands it to the sign-in SDK. */
    @Test
    public void signInRedirectIsHandedOver() {
        Intent redirect = new Intent(Intent.ACTION_VIEW, Uri.parse("exampleapp://oauth?code=1"));
        // Limiting the intent to this app's package means only this manifest's filters can resolve
        // it.
        Intent resolved = new Intent(redirect).setPackage(app.getPackageName());
        // Checked first so a missing filter fails here instead of with a null pointer on the next
        // line.
        assertNotNull(app.getPackageManager().resolveActivity(resolved, 0));
        assertEquals(HandleRedirectActivity.class.getName(), app.getPackageManager().resolveActivity(resolved, 0).activityInfo.name);

        HandleRedirectActivity screen = Robolectric.buildActivity(HandleRedirectActivity.class, redirect).setup().get();

        // The screen finishes as soon as it has passed the redirect on.
        assertTrue(screen.isFinishing());
    }

    /**
     * Reads the user text from the widget's view as the shadow manager currently renders it, so it
     * picks up updates sent after creation.
     */
    private String widgetUser(int widget) {
        return ((TextView) shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widget).findViewById(R.id.widget_user)).getText().toString();
    }
}
