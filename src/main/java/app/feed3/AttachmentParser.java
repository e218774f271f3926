/*
 * Turns a JSON array text of attachment records into Article objects, reusing Article's generic
 * setters to hold attachment fields: the id goes to summary, the file name to date, the size to
 * tag, and so on. parseAttachments reads one record per array element and drops records flagged
 * inline. parseAttachmentsByKeys treats each element as a map and reads every value as a record.
 * Both append to the caller's list, or to a new one when it is null. Both stop at the first
 * JSONException and return whatever was appended before it.
 */
package app.feed3;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.feed.Article;

public class AttachmentParser {

	public static ArrayList<Article> parseAttachments(ArrayList<Article> list,
			String string) {
		
		if (list==null) {
			list=new ArrayList<>();
		}
		JSONArray array;
		try {
			if (string!=null&&!string.isEmpty()) {
				array = new JSONArray(string);
				// This throws JSONException when the array is empty or its first element is not an
				// object, so such input returns the list unchanged.
				array.getJSONObject(0);
				if (array.length()>0) {
					int index=0;
					while(index < array.length()) {
						Article item = new Article();
						JSONObject obj = array.getJSONObject(index);
						Iterator<String> container = obj.keys();
							// The index is advanced before the wrapper check, so element 0 is
							// looked up under key "1" and element 2 under key "3".
							index++;
							// an entry may be wrapped under its 1-based position
							if (obj.has(""+index)) {
								obj = obj.getJSONObject(""+index);
							}
						// When several of id, Id and ATTID are present, each later check
						// overwrites, so ATTID wins over Id and Id over id; name, ATTNAME and fn
						// follow the same rule for the date field.
						if (obj.has("id")) {
							item.setSummary(obj.getString("id"));
						}
						if (obj.has("Id")) {
							item.setSummary(obj.getString("Id"));
						}
						if (obj.has("ATTID")) {
							item.setSummary(obj.getString("ATTID"));
						}
						if (obj.has("u")) {
							item.setUrl(obj.getString("u"));
						}
						if (obj.has("inline")) {
							item.setImageUrl(String.valueOf(obj.getBoolean("inline")));
						}
						if (obj.has("name")) {
							item.setDate(String.valueOf(obj.getString("name")));
						}
						if (obj.has("ATTNAME")) {
							item.setDate(String.valueOf(obj.getString("ATTNAME")));
						}
						if (obj.has("fn")) {
							item.setDate(String.valueOf(obj.getString("fn")));
						}
						if (obj.has("ft")) {
							item.setSource(String.valueOf(obj.getInt("ft")));
						}
						if (obj.has("part")) {
							item.setCategory(String.valueOf(obj.getString("part")));
						}
						if (obj.has("size")) {
							item.setTag(obj.getString("size"));
						}
						else {
							item.setTag("0");
						}
						if (obj.has("thn")) {
							item.setTitle(obj.getString("thn"));
						}
						// Records without inline, or with inline false, are kept; an inline value
						// that is not a boolean throws here and ends the whole parse.
						if (!obj.has("inline")||!obj.getBoolean("inline")) {
							list.add(item);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static ArrayList<Article> parseAttachmentsByKeys(ArrayList<Article> list,
			String string) {
		
		if (list==null) {
			list=new ArrayList<>();
		}
		JSONArray array;
		try {
			if (string!=null&&!string.isEmpty()) {
				array = new JSONArray(string);
				array.getJSONObject(0);
				if (array.length()>0) {
					int index=0;
					while(index < array.length()) {
						JSONObject container = array.getJSONObject(index);
						Iterator<String> keys = container.keys();
						while(keys.hasNext()) {
							// one Article is made per key, so each attachment object is kept.
							Article item = new Article();
							String key = keys.next();
							JSONObject obj = container.getJSONObject(key);
						if (obj.has("id")) {
							item.setSummary(obj.getString("id"));
						}
						if (obj.has("Id")) {
							item.setSummary(obj.getString("Id"));
						}
						if (obj.has("ATTID")) {
							item.setSummary(obj.getString("ATTID"));
						}
						if (obj.has("u")) {
							item.setUrl(obj.getString("u"));
						}
						if (obj.has("inline")) {
							item.setImageUrl(String.valueOf(obj.getBoolean("inline")));
						}
						if (obj.has("name")) {
							item.setDate(String.valueOf(obj.getString("name")));
						}
						if (obj.has("ATTNAME")) {
							item.setDate(String.valueOf(obj.getString("ATTNAME")));
						}
						if (obj.has("fn")) {
							item.setDate(String.valueOf(obj.getString("fn")));
						}
						if (obj.has("ft")) {
							item.setSource(String.valueOf(obj.getInt("ft")));
						}
						if (obj.has("part")) {
							item.setCategory(String.valueOf(obj.getString("part")));
						}
						if (obj.has("size")) {
							item.setTag(obj.getString("size"));
						}
						if (obj.has("thn")) {
							item.setTitle(obj.getString("thn"));
						}
						list.add(item);
					}
					index++;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

}
