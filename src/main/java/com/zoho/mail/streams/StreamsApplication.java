/*
 * Sets up process-wide services when the app starts and offers static helpers used across the app.
 * onCreate runs a fixed sequence: activity tracking, feedback setup, font overrides, static
 * instance and contexts, a local request queue, preferences, push, parsers, Glide and emoticons.
 * It then configures the OAuth SDK with a scope list and enhances the current user's token when
 * the SDK asks for it. Static fields hold the instance, the contexts and the shared Volley queue,
 * so getInstance and getAppContext return null until onCreate reaches their assignments.
 * getRequestQueue builds the shared queue lazily, and that queue is separate from
 * localRequestQueue, which onCreate builds.
 */
package com.zoho.mail.streams;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.zoho.accounts.zohoaccounts.IAMConfig;
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK;
import com.zoho.accounts.zohoaccounts.UserData;
import com.zoho.zennonix.feedback.ZennonixFeedback;
import com.zoho.mail.streams.activity.SettingsActivity;

import zennonix.ZennonixInitializer;
import zennonix.TrackingPrefs;

import app.feed3.Emoticons;
import app.feed3.SessionManager;
import app.files.Logger2;
import app.files.SSOManager;
import app.files.StreamsFiles;
import app.response.ResponseParser;
import app.response.StreamsApi2;
import app.store.StreamDatabaseHelper;
import app.ui.AppConfig;

import emoji.EmojiSpanner;

import streams.preference.EncryptedPrefs;
import streams.preference.PushRegistry;
import streams.preference.StreamsPrefs;

import tls.Tls12SocketFactory;

import java.lang.reflect.Field;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLSocketFactory;

import kotlin.Unit;

public class StreamsApplication extends MultiDexApplication {

    static {
        // Runs once when the class loads, before any activity inflates layouts, so AppCompat can
        // use vector drawables referenced from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public static final String TAG = StreamsApplication.class.getSimpleName();

    Boolean enabled = false;
    private static StreamsApplication instance;
    /**
     * Shared queue created on demand by getRequestQueue; until it exists, cancelPendingRequests
     * does nothing.
     */
    private static RequestQueue requestQueue;
    private static Context applicationContext;
    private static Context appContext;
    /**
     * Built in onCreate with the same stack setup as the shared queue but held separately, so
     * addRequest never puts requests here.
     */
    private RequestQueue localRequestQueue;

    /**
     * Registered in onCreate as lifecycle callbacks; getCurrentActivity reads the activity it
     * tracks through its companion.
     */
    ActivityTracker activityTracker = new ActivityTracker();
    /**
     * Cancels every queued request with this tag. A null queue or null tag does nothing, and any
     * exception is logged, not thrown.
     */
    public static void cancelPendingRequests(Object tag) {
        try {
            if (requestQueue != null && tag != null) {
                requestQueue.cancelAll(tag);
            }
        } catch (Exception e) {
            Logger2.INSTANCE.logDebug("cancelPendingRequests", "cancelPendingRequests error" + e, null);
        }
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(CLIPBOARD_SERVICE);
        // The text replaces whatever clip was primary, with "Streams" as the clip label.
        clipboard.setPrimaryClip(ClipData.newPlainText("Streams", text));
    }
    /**
     * Scales Glide's computed memory cache and bitmap pool by 1.2, and the int cast truncates: a
     * 40,000,000-byte cache becomes 48,000,000. The disk cache is capped at 100 * 1024 * 1024 =
     * 104,857,600 bytes and is given a path built from the streams directory plus "/glide/".
     */
    public void initGlide(Context context, GlideBuilder builder) {
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
        MemorySizeCalculator calculator = new MemorySizeCalculator(context);
        int memoryCacheSize = calculator.getMemoryCacheSize();
        int bitmapPoolSize = calculator.getBitmapPoolSize();
        double multi = 1.2;
        builder.setMemoryCache(new LruResourceCache((int) (memoryCacheSize * multi)));
        builder.setBitmapPool(new LruBitmapPool((int) (bitmapPoolSize * multi)));
        String path = StreamsFiles.getStreamsDirectory(context) + "/glide/";
        builder.setDiskCache(new com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory(context, path, 100 * 1024 * 1024));
    }
    /**
     * Returns the activity the tracker currently holds, or null when it holds none.
     */
    public static Activity getCurrentActivity() {
        if(ActivityTracker.Companion.getCurrentActivity() != null) {
            return ActivityTracker.Companion.getCurrentActivity();
        }
        return null;
    }

    /**
     * Assigned near the start of onCreate, so it is null before that runs.
     */
    public static Context getAppContext() {
        return StreamsApplication.appContext;
    }
    /**
     * Returns null until onCreate assigns instance, which happens after Zennonix and font setup.
     */
    public static synchronized StreamsApplication getInstance() {
        return instance;
    }



    /**
     * On the first call, builds the shared queue on an HTTP stack using Tls12SocketFactory. If
     * creating the factory throws KeyManagementException or NoSuchAlgorithmException, it logs the
     * error and uses Volley's default stack instead. Later calls return the same queue.
     */
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            try {
                SSLSocketFactory sf = new Tls12SocketFactory();
                BaseHttpStack stack = new HurlStack(null, sf);
                requestQueue = Volley.newRequestQueue(this, stack);
            } catch (KeyManagementException e) {
                Logger2.INSTANCE.logDebug("KeyManagementException",e.getMessage() + " KeyManagementException Init ",null);
                requestQueue = Volley.newRequestQueue(this);
            } catch (NoSuchAlgorithmException e) {
                Logger2.INSTANCE.logDebug("NoSuchAlgorithmException",e.getMessage() + " NoSuchAlgorithmException Init ",null);
                requestQueue = Volley.newRequestQueue(this);
            }
        }
        return requestQueue;
    }

    public <T> void addRequest(Request<T> r, String tag) {
        // TextUtils.isEmpty is true for both null and "", so such requests get TAG and can all be
        // cancelled with cancelPendingRequests(TAG).
        r.setTag(TextUtils.isEmpty(tag) ? TAG : tag);

        getRequestQueue().add(r);
    }

    /**
     * Starts the feedback library with this application and registers openSettingsForFeedback as
     * its completion callback. It sets the shake config to 2.0 and applies the two custom themes.
     * onCreate catches anything thrown here.
     */
    public void initZennonixFeedback(Application application) {
        ZennonixInitializer.INSTANCE.init(this);

        ZennonixFeedback.setCompletionCallback(StreamsApplication::openSettingsForFeedback);
        ZennonixFeedback.setShakeConfig(2.0f);
        TrackingPrefs tracingPrefs= TrackingPrefs.INSTANCE;
        tracingPrefs.setActivityTheme(R.style.ZennonixCustomTheme);
        tracingPrefs.setPopupTheme(R.style.ZennonixPopupTheme);

    }

    /**
     * Returns Unit to fit the Kotlin callback type. It acts only when the foreground activity is
     * SettingsActivity, and then turns off shake feedback there.
     */
    private static Unit openSettingsForFeedback() {
        if (getCurrentActivity() instanceof SettingsActivity) {
            ((SettingsActivity) getCurrentActivity()).disableShakeFeedback();
        }
        return Unit.INSTANCE;
    }

    /**
     * Loads a font from assets and writes it by reflection into the static Typeface field named by
     * currentFont, such as "SERIF", so views asking for that family get the asset font. A missing
     * asset, an unknown field name or refused access is logged, and the default font stays.
     */
    public void setCustomFont(Context context, String currentFont, String assetsFont) {
        try {
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), assetsFont);
            Field field = Typeface.class.getDeclaredField(currentFont);
            field.setAccessible(true);
            field.set(null, typeface);
        } catch (Exception e) {
            Logger2.INSTANCE.logDebug("","Can not set custom font "+ assetsFont+ " instead of " + currentFont , null);
        }
    }

    @Override
    public void onCreate() {

        MultiDex.install(this);
        super.onCreate();
        // Registered first, before any activity is created, so the tracker sees every activity
        // from the first one on.
        registerActivityLifecycleCallbacks(activityTracker);
        appContext = this;
        IAMConfig.Builder builder = IAMConfig.Builder.getBuilder();
        // Set on the shared config builder before the SDK is initialised further down.
        builder.skipSendingScopes(true);

        try {
            // Zennonix setup failures are logged and startup continues.
            initZennonixFeedback(this);
        } catch (Exception e) {
            Logger2.INSTANCE.logDebug("initializeZAnalytics","initialize-ZAnalytics" + e, null);
        }
        Logger2.INSTANCE.setEnabled(true);


        // Replaces SERIF with Roboto Regular and MONOSPACE with Roboto Medium for the whole
        // process.
        setCustomFont(getApplicationContext(), "SERIF", "fonts/Roboto-Regular.ttf");
        setCustomFont(getApplicationContext(), "MONOSPACE", "fonts/Roboto-Medium.ttf");

        instance = this;
        applicationContext = getApplicationContext();
        StreamDatabaseHelper.setContext(this);

        // Same Tls12SocketFactory setup with fallback as getRequestQueue, but built on the
        // application context and stored in localRequestQueue.
        SSLSocketFactory sf;
        BaseHttpStack stack;
        try {
            sf = new Tls12SocketFactory();
            stack = new HurlStack(null, sf);
            localRequestQueue = Volley.newRequestQueue(getApplicationContext(), stack);
        } catch (KeyManagementException e) {
            Logger2.INSTANCE.logDebug("KeyManagementException case ",("KeyManagementException error" + e),null);
            localRequestQueue = Volley.newRequestQueue(getApplicationContext());
        } catch (NoSuchAlgorithmException e) {
            Logger2.INSTANCE.logDebug("NoSuchAlgorithmException case ",("NoSuchAlgorithmException error" + e),null);
            localRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }


        StreamsPrefs.init(this);
        EncryptedPrefs.INSTANCE.init(getApplicationContext());

        PushRegistry.init(this);
        ResponseParser.initialize(this);
        StreamsApi2.init(this);
        initGlide(this, new GlideBuilder(this));
        Emoticons.preload();

        // Read before the SDK init below; a null user skips the token enhancement.
        UserData currentUser = SSOManager.INSTANCE.getSdk().getCurrentUser();
        try {

            // Gives the SDK the client id, app name, accounts URL, deep link scheme and a
            // comma-separated scope list. A failure is logged and startup goes on.
            IAMOAuth2SDK.getInstance(this)
                    .init(getString(R.string.c_id), getResources().getString(R.string.streams), AppConfig.accountsUrl, AppConfig.deepLinkScheme, "aaaserver.profile.READ,zohocontacts.userphoto.READ,zohocontacts.contactapi.READ,JProxy.jmobileapi.READ,JProxy.jmobileapi.WRITE,JProxy.jmobileapi.ALL,VirtualOffice.posts.READ,VirtualOffice.streams.READ,VirtualOffice.notify.CREATE,VirtualOffice.notify.READ,VirtualOffice.notify.UPDATE,VirtualOffice.posts.UPDATE,VirtualOffice.posts.CREATE,ZohoCalendar.freebusy.READ,ZohoCalendar.event.ALL,VirtualOffice.streams.CREATE,VirtualOffice.streams.UPDATE,VirtualOffice.streams.DELETE,VirtualOffice.notes.READ,VirtualOffice.notes.CREATE,VirtualOffice.notes.UPDATE,VirtualOffice.notes.DELETE,VirtualOffice.settings.READ,VirtualOffice.attachments.READ,VirtualOffice.links.ALL,VirtualOffice.comments.CREATE,VirtualOffice.comments.READ,VirtualOffice.comments.DELETE,VirtualOffice.comments.UPDATE,VirtualOffice.posts.DELETE,VirtualOffice.posts.ALL,VirtualOffice.messages.READ,VirtualOffice.messages.UPDATE,VirtualOffice.messages.CREATE,VirtualOffice.messages.DELETE,VirtualOffice.mobile.CREATE,VirtualOffice.tags.ALL,VirtualOffice.tasks.READ,VirtualOffice.tasks.CREATE,VirtualOffice.tasks.UPDATE,VirtualOffice.tasks.DELETE,VirtualOffice.tasks.ALL,ZohoPeople.AllPeopleAPIs.ALL,VirtualOffice.accounts.ALL", true);
        } catch (Exception e) {
            Logger2.INSTANCE.logDebug("Exception",e.getMessage() + " Scope Init ",null);
        }

        // Only a current user whose token the SDK reports as needing enhancement is passed to
        // enhanceToken2. The scope string there is written out separately from the one above, so
        // changing one list leaves the other as it was.
        if (currentUser != null && IAMOAuth2SDK.getInstance(this).isEnhanceNeeded(currentUser)) {
            Logger2.INSTANCE.logDebug("Login Issue fix", "Enhance Is Needed", null);
            SSOManager.INSTANCE.enhanceToken2("aaaserver.profile.READ,zohocontacts.userphoto.READ,zohocontacts.contactapi.READ,JProxy.jmobileapi.READ,JProxy.jmobileapi.WRITE,JProxy.jmobileapi.ALL,VirtualOffice.posts.READ,VirtualOffice.streams.READ,VirtualOffice.notify.CREATE,VirtualOffice.notify.READ,VirtualOffice.notify.UPDATE,VirtualOffice.posts.UPDATE,VirtualOffice.posts.CREATE,ZohoCalendar.freebusy.READ,ZohoCalendar.event.ALL,VirtualOffice.streams.CREATE,VirtualOffice.streams.UPDATE,VirtualOffice.streams.DELETE,VirtualOffice.notes.READ,VirtualOffice.notes.CREATE,VirtualOffice.notes.UPDATE,VirtualOffice.notes.DELETE,VirtualOffice.settings.READ,VirtualOffice.attachments.READ,VirtualOffice.links.ALL,VirtualOffice.comments.CREATE,VirtualOffice.comments.READ,VirtualOffice.comments.DELETE,VirtualOffice.comments.UPDATE,VirtualOffice.posts.DELETE,VirtualOffice.posts.ALL,VirtualOffice.messages.READ,VirtualOffice.messages.UPDATE,VirtualOffice.messages.CREATE,VirtualOffice.messages.DELETE,VirtualOffice.mobile.CREATE,VirtualOffice.tags.ALL,VirtualOffice.tasks.READ,VirtualOffice.tasks.CREATE,VirtualOffice.tasks.UPDATE,VirtualOffice.tasks.DELETE,VirtualOffice.tasks.ALL,ZohoPeople.AllPeopleAPIs.ALL,VirtualOffice.accounts.ALL", currentUser);
        }

        // Turns off Volley's verbose debug logging for the process.
        com.android.volley.VolleyLog.DEBUG = false;
        try {
            // Emoji setup comes last; if it fails, the error is logged and the app still starts.
            EmojiSpanner.init(this);
        } catch (Exception e) {
            Logger2.INSTANCE.logDebug("Exception",e.getMessage() + " parser Init ",null);
        }
    }

    /**
     * Signs the current user out through SessionManager with the given activity.
     */
    public static void prepareActivity(Activity activity) {
        SessionManager.signOutUser(activity);
    }

    /**
     * Returns the class name of the activity that started this one for a result, using the tracked
     * current activity when null is passed. If no activity is available or there is no caller,
     * getCallingActivity is null, and the resulting exception is logged. An empty string is
     * returned in that case.
     */
    public static String getPreviousActivityName(Activity activity)
    {
        String classname = new String();
        try {
            if(activity == null) {
                activity = getCurrentActivity();
            }
            classname = activity.getCallingActivity().getClassName();
        }catch (Exception e)
        {
            Logger2.INSTANCE.logDebug("getPreviousActivity","getPreviousActivity error" + e , null);
        }
        return classname;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Installs MultiDex as soon as the base context is attached, before onCreate runs.
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
