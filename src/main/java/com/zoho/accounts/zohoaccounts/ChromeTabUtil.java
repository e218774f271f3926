/*
 * Opens a URL in a Custom Tab, falling back to the in-app WebViewActivity when no browser can host
 * one. The constructor binds at once: bind picks a package through getCustomTabsPackages and
 * getOtherBrowser, and once the service connects the client is warmed up and a session pre-loads
 * the URL. launchChromeTab then builds the tab intent on that session, or starts the web view when
 * forced or when building or launching throws. The fields tabClient, session, connection and
 * context are shared by these steps. unBind and a service disconnect clear them, and a failed bind
 * also nulls context.
 */
package com.zoho.accounts.zohoaccounts;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsCallback;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

import com.zoho.accounts.zohoaccounts.constants.ResourceType;

import java.util.ArrayList;
import java.util.List;

class ChromeTabUtil {
    /**
     * Created lazily from tabClient by getSession and dropped whenever tabClient is null, so it
     * never outlives its client.
     */
    private CustomTabsSession session;
    private CustomTabsClient tabClient;
    /**
     * Non-null only while a bind is in place; unBind uses it as its guard.
     */
    private CustomTabsServiceConnection connection;
    private Context context;
    /**
     * Passed through to WebViewActivity as an extra; the values 0 and 1 also allow the DC switch
     * button in the toolbar.
     */
    private int urlFor;
    private String url;
    private int color;
    private ServiceCallback callback;
    private CustomTabsCallback customTabsCallback;
    private String browserPackageName;

    /**
     * Leaves every field unset and never calls bind, so nothing can launch until a context and URL
     * exist.
     */
    ChromeTabUtil() {
    }

    ChromeTabUtil(Context context, String url, int urlFor, int color, ServiceCallback callback, CustomTabsCallback customTabsCallback) {
        this.context = context;
        this.url = url;
        this.urlFor = urlFor;
        // -2 is taken as "no colour given", which selects the host app's colorPrimary resource
        // instead.
        if (color != -2) {
            this.color = color;
        } else {
            this.color = ContextCompat.getColor(context, PreferenceHelper.getResourseIdFromParentApp(ResourceType.color, "colorPrimary", context));
        }
        this.callback = callback;
        this.customTabsCallback = customTabsCallback;
        // Binding starts here, so the warm-up and pre-load can run before launchChromeTab is
        // called.
        bind();
    }

    private void bind() {
        // A connected client means a bind already succeeded; returning avoids opening a second
        // connection.
        if (tabClient != null) {
            return;
        }
        connection = new CustomTabsServiceConnection() {

            @Override
            public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
                tabClient = client;
                // The callback hears of the client before warmup and the pre-load are issued.
                callback.connected(tabClient);
                client.warmup(0);
                // getSession creates the session now that tabClient is set, and mayLaunchUrl lets
                // the browser pre-load the page the tab will open.
                CustomTabsSession session = getSession();
                if (session != null) {
                    session.mayLaunchUrl(Uri.parse(url), null, null);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                tabClient = null;
                // Dropping context here means any later launch needs a context supplied again
                // through setContext.
                context = null;
                callback.disconnected();
            }
        };
        browserPackageName = getBrowserName(getCustomTabsPackages(context));
        boolean isSuccess = false;
        try {
            // The short-circuit means a null package, when no browser qualifies, counts as a
            // failed bind without calling the service.
            isSuccess = browserPackageName != null && CustomTabsClient.bindCustomTabsService(context, browserPackageName, connection);
            if (!isSuccess) {
                // No custom tab service could be bound, fall back to the in-app web view
                unBind();
                connection = null;
                // The hosting activity is marked as closed by the user and finished, so it does
                // not stay behind the web view.
                if (context instanceof Activity) {
                    ((ChromeTabActivity) context).setUserClosing();
                    ((Activity) context).finish();
                }
                // The web view is started before context is cleared, because launchWebView needs
                // it to build and start the intent.
                launchWebView(this.context, url, urlFor);
                context = null;
            }
        } catch (Exception e) {
            // Bind errors are only logged, so the object stays alive with no client and getSession
            // keeps returning null.
            LogUtil.sendLogs(e, context);
        }
    }

    /**
     * Uses the pre-warmed session when one exists; with no client, getSession returns null and the
     * builder gets no session.
     */
    private CustomTabsIntent buildCustomTabsIntent() {
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder(getSession());
        builder.setShowTitle(true);
        builder.setToolbarColor(color);
        if (IAMConfig.getInstance().hasAnimation()) {
            builder.setStartAnimations(context, IAMConfig.getInstance().getCustomTabStartEnterAnimation(), IAMConfig.getInstance().getCustomTabStartExitAnimation());
            builder.setExitAnimations(context, IAMConfig.getInstance().getCustomTabFinishEnterAnimation(), IAMConfig.getInstance().getCustomTabFinishExitAnimation());
        }

        if (IAMConfig.getInstance().isShouldShowFeedBackTagInToolbar()) {
            Intent feedbackIntent = new Intent(context, CustomTabReceiver.class);
            feedbackIntent.putExtra("feedback", true);
            // Request code 100 keeps this broadcast apart from the DC button's (code 0), so
            // neither PendingIntent replaces the other.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 100, feedbackIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            builder.addMenuItem("Feedback", pendingIntent);
        }
        // The DC button appears only for urlFor 0 or 1 and only when the config asks for it.
        if ((urlFor == 0 || urlFor == 1) && IAMConfig.getInstance().shouldShowDCTag()) {
            // The icon is chosen from isCNSetup: cn when it is false, com when it is true.
            int res = (!IAMConfig.getInstance().isCNSetup()) ? R.drawable.cn: R.drawable.com;
            Intent DCIntent = new Intent(context, CustomTabReceiver.class);
            DCIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, DCIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
            Bitmap bitmap =  BitmapFactory.decodeResource(context.getResources(), res);
            // The final true lets the browser tint the icon to match the toolbar.
            builder.setActionButton(bitmap, "DC SWITCH", pendingIntent, true);
        }
        return builder.build();
    }

    /**
     * Returns null for an empty list, which bind treats as no browser; getOtherBrowser relies on
     * this, since it reads element 0.
     */
    private String getBrowserName(List<CustomTabBrowser> browsers) {
        if (!browsers.isEmpty()) {
            return getOtherBrowser(browsers);
        }
        return null;
    }

    /**
     * Lists installed browsers that also expose a Custom Tabs service, marking the one the system
     * picks for web links as default.
     */
    private static ArrayList<CustomTabBrowser> getCustomTabsPackages(Context context) {
        ArrayList<CustomTabBrowser> browserPackages = new ArrayList<>();
        if (context != null) {
            PackageManager pm = context.getPackageManager();
            Intent activityIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.browser-check.example"));
            // MATCH_ALL returns every activity that handles an https VIEW intent, not only those
            // the default filter would allow.
            List<ResolveInfo> resolvedActivityList = pm.queryIntentActivities(activityIntent, PackageManager.MATCH_ALL);
            ResolveInfo defaultResolveInfo = pm.resolveActivity(activityIntent, PackageManager.MATCH_DEFAULT_ONLY);
            if (resolvedActivityList != null && !resolvedActivityList.isEmpty()) {
                for (ResolveInfo info : resolvedActivityList) {
                    Intent serviceIntent = new Intent();
                    serviceIntent.setAction("android.support.customtabs.action.CustomTabsService");
                    serviceIntent.setPackage(info.activityInfo.packageName);
                    // A package is kept only if it resolves the Custom Tabs service action; plain
                    // browsers without it are skipped.
                    ResolveInfo servicesIntentResolveInfo = pm.resolveService(serviceIntent, 0);
                    if (servicesIntentResolveInfo != null) {
                        String defaultBrowser = null;
                        if (defaultResolveInfo != null && defaultResolveInfo.activityInfo != null) {
                            defaultBrowser = defaultResolveInfo.activityInfo.packageName;
                        }
                        CustomTabBrowser b;
                        if (defaultBrowser != null && defaultBrowser.equals(info.activityInfo.packageName)) {
                            b = new CustomTabBrowser(info.activityInfo.packageName, true);
                        } else {
                            b = new CustomTabBrowser(info.activityInfo.packageName);
                        }
                        browserPackages.add(b);
                    }
                }
            }
        }
        // A package stored as problematic is removed; the match uses CustomTabBrowser.equals,
        // which compares package names only.
        String problematicBrowser = PreferenceHelper.getFromStoredPref(context, "problematic_browser");
        if (problematicBrowser != null) {
            browserPackages.remove(new CustomTabBrowser(problematicBrowser));
        }
        return browserPackages;
    }

    /**
     * Looks dc up in dc_list and returns the entry at the same index in dc_base_url_list, so the
     * two arrays must be in step. For example, if dc_list were us, eu, cn and dc were eu, the loop
     * stops at index 1 and returns the second base URL.
     */
    private static String getDcBaseUrl(Context context, String dc) {
        String[] dcArray = context.getResources().getStringArray(R.array.dc_list);
        String[] dcBaseUrl = context.getResources().getStringArray(R.array.dc_base_url_list);
        // Ends on the matching index, or on the last entry when nothing matches
        int dcPosition = -1;
        for (String dcName : dcArray) {
            dcPosition += 1;
            if (dc.equals(dcName)) {
                if ("cn".equals(dc)) {
                    // A cn match also turns the DC flag off in the config builder.
                    IAMConfig.Builder.getBuilder().showDCFlag(false);
                }
                break;
            }
        }
        return dcBaseUrl[dcPosition];
    }

    /**
     * An MDM default DC overrides the given URL; it is lower-cased before matching because dc_list
     * is compared with equals.
     */
    public static String getIfDefaultDCSelected(Context context, String url) {
        String defaultDC = IAMConfig.getInstance().getMdmDefaultDC();
        if (defaultDC != null) {
            return getDcBaseUrl(context, defaultDC.toLowerCase());
        } else {
            return url;
        }
    }

    /**
     * Picks com.android.chrome when the config prefers it and it is installed; otherwise the first
     * browser marked default, and failing that the first in the list. For example, [A, B] with
     * neither default gives A.
     */
    private String getOtherBrowser(List<CustomTabBrowser> browsers) {
        String chromePackageName = null;
        String defaultChromePackag = null;
        for (CustomTabBrowser browser : browsers) {
            if ("com.android.chrome".equals(browser.getPackageName())) {
                chromePackageName = browser.getPackageName();
            }
            if (browser.isDefault()) {
                if (defaultChromePackag == null) {
                    defaultChromePackag = browser.getPackageName();
                }
            }
        }
        if (IAMConfig.getInstance().getChromeAsDefaultCustomTab() && chromePackageName != null) {
            return chromePackageName;
        } else {
            if (defaultChromePackag == null) {
                defaultChromePackag = browsers.get(0).getPackageName();
            }
            return defaultChromePackag;
        }
    }

    /**
     * Returns the cached session or makes one from tabClient; without a client it clears and
     * returns null.
     */
    private CustomTabsSession getSession() {
        if (tabClient == null) {
            session = null;
        } else if (session == null) {
            session = tabClient.newSession(customTabsCallback);
        }
        return session;
    }

    protected String getBrowserPackageName() {
        return browserPackageName;
    }

    protected Context getContext() {
        return context;
    }

    void launchChromeTab() {
        // Uses the config's forceWebView flag as the default choice.
        launchChromeTab(IAMConfig.getInstance().isForceWebView());
    }

    void launchChromeTab(boolean forceWebView) {
        Log.networkLog(url);
        try {
            if (!forceWebView) {
                CustomTabsIntent customTabsIntent = buildCustomTabsIntent();
                // CLEAR_TOP removes activities above an existing instance of the target instead of
                // stacking a new one.
                customTabsIntent.intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                customTabsIntent.launchUrl(context, Uri.parse(url));
            } else {
                launchWebView(context, url, urlFor);
            }
        } catch (Exception ex) {
            // Any failure while building or launching the tab falls back to the web view; a
            // NullPointerException there, such as from a cleared context, is only logged.
            LogUtil.sendLogs(ex, context);
            try {
                launchWebView(context, url, urlFor);
            } catch (NullPointerException exception) {
                LogUtil.sendLogs(exception, context);
            }
        }
    }

    /**
     * The URL and urlFor travel to WebViewActivity as intent extras under these keys.
     */
    protected void launchWebView(Context context, String url, int urlFor) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("com.zoho.accounts.url", url);
        intent.putExtra("com.zoho.accounts.url_for", urlFor);
        startActivityOfChromeTab(intent, context);
    }

    protected void setContext(Context context) {
        this.context = context;
    }

    void startActivityOfChromeTab(Intent intent, Context context) {
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK on
        // Android; an Activity starts it in its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (IAMConfig.getInstance().hasActivityAnimation()) {
                context.startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(context, IAMConfig.getInstance().getActivityStartEnterAnimation(), IAMConfig.getInstance().getActivityStartExitAnimation()).toBundle());
            } else {
                context.startActivity(intent);
            }
        } else {
            Activity activity = (Activity) context;
            if (IAMConfig.getInstance().hasActivityAnimation()) {
                activity.startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(context, IAMConfig.getInstance().getActivityStartEnterAnimation(), IAMConfig.getInstance().getActivityStartExitAnimation()).toBundle());
            } else {
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Safe to call twice, because connection is nulled at the end and checked at the start; an
     * unbind error is logged and the fields are still cleared.
     */
    void unBind() {
        if (connection == null) {
            return;
        }
        try {
            context.unbindService(connection);
        } catch (Exception ex) {
            LogUtil.sendLogs(ex, context);
        }
        tabClient = null;
        session = null;
        connection = null;
    }

    /**
     * Tells the caller when the Custom Tabs service connects or disconnects.
     */
    interface ServiceCallback {
        void connected(CustomTabsClient customTabsClient);

        void disconnected();
    }
}
