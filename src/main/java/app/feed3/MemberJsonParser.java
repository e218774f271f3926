/*
 * Parses member JSON into lists of zid strings or Status objects. The argument is first passed
 * through EncryptedPrefs.getStringValue, and the returned text is what gets parsed. That text must
 * be an object whose values are per-member objects, visited in the order JSONObject.keys returns
 * them. parseMembers then sorts the result with MemberComparator and reverses it.
 */
package app.feed3;

import app.feed.Status;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import streams.preference.EncryptedPrefs;

public class MemberJsonParser {

    /**
     * Compares isEnabled first, with false before true, and compares isLoading only when isEnabled
     * is equal. Each comparison uses Boolean.compare.
     */
    public static class MemberComparator implements Comparator<Status>{
        @Override
        public int compare(Status arg0,Status arg1) {
            return Boolean.compare(arg0.isEnabled(),arg1.isEnabled()) == 0 ? Boolean.compare(arg0.isLoading(), arg1.isLoading() ): Boolean.compare(arg0.isEnabled(), arg1.isEnabled());
        }
    }

    /**
     * Returns null when the looked-up text is null or empty. Each zid is read as an int first and,
     * if that throws, as a string, so a zid of "abc" still gives "abc". A missing zid or a value
     * that is not an object ends the loop, and the ids collected so far are returned.
     */
    public static ArrayList<String> parseZids(String json) {
        json = EncryptedPrefs.instance.getStringValue(json);

        if(json == null) {
            return null;
        }

        ArrayList<String> zids = new ArrayList<>();
        try {
            if (json == null || json.isEmpty()) {
                return null;
            }
            JSONObject jsonObjectArray = new JSONObject(json);
            jsonObjectArray.keys();
            Iterator<?> keys = jsonObjectArray.keys();

                while (keys.hasNext()) {

                    String key = (String) keys.next();

                    if (jsonObjectArray.has(key)) {
                        JSONObject obj = jsonObjectArray.getJSONObject(key);
                        try {

                            zids.add(String.valueOf(obj.getInt("zid")));
                        }catch (Exception e){

                            zids.add(String.valueOf(obj.getString("zid")));

                        }
        }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return zids;

    }

    /**
     * Each field is set only when its key is present, so absent keys leave the Status defaults. A
     * JSONException, for example from a value that is not an object, skips the sort and returns
     * the members gathered so far.
     */
    public static ArrayList<Status> parseMembers(String json) {
        json = EncryptedPrefs.instance.getStringValue(json);

        if(json == null) {
            return null;
        }

        ArrayList<Status> members = new ArrayList<>();

        try {
            if (json == null || json.isEmpty()) {
                return null;
            }
            JSONObject jsonObjectArray = new JSONObject(json);

            jsonObjectArray.keys();

            Iterator<?> keys = jsonObjectArray.keys();

            while (keys.hasNext()) {

                String key = (String) keys.next();

                if (jsonObjectArray.has(key)) {
                    JSONObject obj = jsonObjectArray.getJSONObject(key);

                    Status member = new Status();
                    if (obj.has("ismoderator"))
                        member.setEnabled(obj.getBoolean("ismoderator"));
                    if (obj.has("status"))
                        member.setRetryCount(obj.getInt("status"));
                    if (obj.has("zid"))
                        member.setMaxRetries(obj.getInt("zid"));
                    if (obj.has("nn"))
                        member.setMessage(obj.getString("nn"));
                    if (obj.has("photo"))
                        member.setTitle(obj.getString("photo"));
                    if (obj.has("eid"))
                        member.setSubtitle(obj.getString("eid"));
                    if (obj.has("fn"))
                        member.setLabel(obj.getString("fn"));
                    if (obj.has("isowner"))
                        member.setLoading(obj.getBoolean("isowner"));

                    members.add(member);
                }
            }

            // Sorting and then reversing puts enabled members, set from ismoderator, first, then
            // loading members, set from isowner, among equals. Because the sort is stable, equal
            // members end up in the reverse of their key order.
            Collections.sort(members, new MemberComparator());
            Collections.reverse(members);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return members;

    }

}
