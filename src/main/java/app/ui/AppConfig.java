package app.ui;

import com.zoho.mail.streams.activity.ProfileActivity;
import com.zoho.mail.streams.main.MainActivity;

/**
 * The URL fields are not final, so any code can repoint these endpoints while the app runs.
 */
public class AppConfig {

    /**
     * Evaluated once, when this class is loaded.
     */
    public static final String mainActivityName = MainActivity.class.getCanonicalName ( );

    public static final String profileActivityName = ProfileActivity.class.getCanonicalName ( );


    public static String jproxyUrl = "https://jproxy.vendor.example";

    public static String mailUrl = "https://mail.vendor.example";

    public static String altMailUrl = "https://mail2.vendor.example";

    public static String contactsUrl = "https://contacts.vendor.example";

    /**
     * Base of the avatar and group icon downloads (code 108); follows contactsUrl.
     */
    public static String downloadUrl = contactsUrl;

    /**
     * Hosts whose inline mail images and files get the user's token.
     */
    public static String zmailUrl = "https://zmail.vendor.example";

    public static String encMailUrl = "https://encmail.vendor.example";

    public static String deepLinkScheme = "exampleapp://";

    public static String accountsUrl = "https://accounts.vendor.example";

    public static boolean featureEnabled = false;

}
