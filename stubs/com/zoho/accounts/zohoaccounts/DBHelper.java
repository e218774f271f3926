// Stand-in for the sign-in SDK (com.zoho.accounts.zohoaccounts), which is not rebuilt: the user store UserData writes to.
package com.zoho.accounts.zohoaccounts;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** In memory, per process: users and their time zone / profile update times, by zuid. */
public class DBHelper {
    private static final DBHelper INSTANCE = new DBHelper();

    private final Map<String, UserData> users = new ConcurrentHashMap<>();
    private final Map<String, String> timeZones = new ConcurrentHashMap<>();
    private final Map<String, String> profilePicTimes = new ConcurrentHashMap<>();
    private final Map<String, String> profileTimes = new ConcurrentHashMap<>();

    private DBHelper() {
    }

    public static DBHelper getInstance(Context context) {
        return INSTANCE;
    }

    public void addUser(UserData user) {
        users.put(user.getZuid(), user);
    }

    public void updateTimeZone(String zuid, String timeZone) {
        timeZones.put(zuid, timeZone == null ? "" : timeZone);
    }

    /** Null when none is stored. */
    public String getProfilePicUpdatedTime(String zuid) {
        return profilePicTimes.get(zuid);
    }

    public void updateProfilePicUpdateTime(String zuid, String time) {
        profilePicTimes.put(zuid, time == null ? "" : time);
    }

    /** "" when none is stored (UserData compares it without a null check). */
    public String getProfileUpdateTime(String zuid) {
        String time = profileTimes.get(zuid);
        return time == null ? "" : time;
    }

    public void updateProfileDataTime(String zuid, String time) {
        profileTimes.put(zuid, time == null ? "" : time);
    }
}
