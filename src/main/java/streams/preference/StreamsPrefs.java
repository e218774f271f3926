/*
 * Wraps the app's main SharedPreferences file, which holds the signed-in user's identity, a
 * most-recent-first list of emoji keys, saved UI state strings and assorted flags. init creates
 * one shared instance, and getInstance returns it, or null before init has run. clearUser and
 * logout wipe the whole file; clearUser can first read the identity and then write it back.
 */
package streams.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zoho.mail.streams.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import com.zoho.emoji.keyboard.smiley.Emoji;

public class StreamsPrefs {

    private static StreamsPrefs instance;
    private Context context;
    private SharedPreferences prefs;


    public StreamsPrefs(Context mContext) {
        context = mContext;
        prefs = context.getSharedPreferences(
                "Zoho_Streams", Context.MODE_PRIVATE);

    }


    public static StreamsPrefs getInstance() {
        return instance;
    }

    public static void init(Context c) {
        // Only the first context passed is kept; later calls are ignored.
        if (instance == null) {
            instance = new StreamsPrefs(c);
        }
    }

    /**
     * Stores recent emoji keys as one comma-separated string, newest first. With "a,b,c" saved,
     * adding b gives "b,a,c" and adding d gives "d,a,b,c". The list has no size cap.
     */
    public void addRecentItem(Emoji emoji) {

        SharedPreferences.Editor editor = prefs.edit();
        List<String> list;
        if (prefs.getString("recentList", null) != null) {
            list = new ArrayList<String>(Arrays.asList(prefs.getString("recentList", null).trim().split(",")));
        } else {
            list = new ArrayList<>();
        }
        list.removeAll(Collections.singleton(null));
        // Move the item to the front of the recent list
        if (list.contains(emoji.key)) {
            list.remove(emoji.key);
        }
        list.add(0, emoji.key);


        // The drawable id is saved under the emoji key itself, so getIntPref(emoji.key) returns
        // it, or -1 if it was never saved.
        editor.putInt(emoji.key, emoji.iconDrawable);
        editor.apply();

        editor.putString("recentList", TextUtils.join(",", list).trim());
        editor.apply();
    }




    public void logout() {
        clearUser(false);
        prefs.edit().clear().commit();
    }

    public void saveUser(String zuid, String emailId, String fullName) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("zuid", zuid);
        editor.putString("emailId", emailId);
        editor.putString("fullName", fullName);
        editor.apply();
    }
    public void saveResumeTime(String resumeTime){
        prefs.edit().putString("resumeTime",resumeTime).apply();
        prefs.edit().apply();
    }

    /**
     * Reads the identity before clearAll, because clearing erases it. With keepUser true, only
     * zuid, emailId and fullName come back. putString with a null value removes that key, so
     * fields that were missing stay missing.
     */
    public void clearUser(boolean keepUser) {
        String zuid = getZuid();
        String emailId = getEmailId();
        String fullName = getFullName();
        clearAll();
        if (keepUser) {
            saveUser(zuid, emailId, fullName);
        }
    }

    public void clearAll() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        // commit finishes the clear synchronously, before clearUser runs any restore.
        editor.commit();
    }

    public boolean hasKey(String key) {
        return prefs.contains(key);
    }


    public String getAccountId() {
        return prefs.getString("accountId", null);
    }


    public String getDomain() {
        return "service.example";


    }
    /**
     * Defaults to true when never set, unlike the other boolean flags here, which default to
     * false.
     */
    public boolean isDeeplinkActive() {
        return prefs.getBoolean("deeplink_active", true);
    }


    /**
     * Returns -1 when the key is absent, which can't be told apart from a stored -1.
     */
    public int getIntPref(String key) {
        return prefs.getInt(key, -1);
    }

    /**
     * A recent list must already have been saved, because split is called directly on the null
     * default. Arrays.asList returns a fixed-size list backed by the split array.
     */
    public List<String> getRecentList() {
        return Arrays.asList(prefs.getString("recentList", null)
                .split(","));
    }

    public Boolean getFirstAccessPermission(){
        // The key name comes from a string resource, which is why the context is kept.
        return prefs.getBoolean(context.getString(R.string.is_first_access_permission),false);
    }



    public String getFullName() {
        return prefs.getString("fullName", null);
    }



    public String getGroupsOrder() {
        SharedPreferences.Editor editor = prefs.edit();
        String result = prefs.getString("groups_order", null);
        editor.apply();
        return result;
    }

    public String getGroupsOrderBookmark() {
        SharedPreferences.Editor editor = prefs.edit();
        String result = prefs.getString("groups_order_bookmark", null);
        editor.apply();
        return result;
    }

    public String getGroupsOrderNote() {
        SharedPreferences.Editor editor = prefs.edit();
        String result = prefs.getString("groups_order_note", null);
        editor.apply();
        return result;
    }

    public String getGroupsOrderTask() {
        SharedPreferences.Editor editor = prefs.edit();
        String result = prefs.getString("groups_order_task", null);
        editor.apply();
        return result;
    }


    public Boolean getNotificationStatus() {
        SharedPreferences.Editor editor = prefs.edit();
        Boolean result = prefs.getBoolean("notification_status", false);
        editor.apply();
        return result;
    }

    public boolean isOnBoarding() {
        return prefs.getBoolean("on_boarding", false);
    }

    public String getDateFormat() {
        // Falls back to a month/day/year pattern when no format is saved.
        return prefs.getString("DATE_FORMAT", "MM/dd/yyyy");
    }

    public String getResumeTime(){
        return prefs.getString("resumeTime",null);
    }

    public String getStreamsNavState() {
        SharedPreferences.Editor editor = prefs.edit();
        String result = prefs.getString("streams_nav_state", null);
        editor.apply();
        return result;
    }

    public int getThreshold() {
        return prefs.getInt("threshold", 0);
    }

    public String getEmailId() {
        return prefs.getString("emailId", null);
    }

    public boolean isZanyatics() {
        return prefs.getBoolean("zanyatics", false);
    }

    public String getZuid() {
        return prefs.getString("zuid",  null);
    }

    public boolean isDevicePermission() {
        SharedPreferences.Editor editor = prefs.edit();
        return prefs.getBoolean("device_permission", false);
    }
}
