/*
 * Holds one data-centre entry parsed from JSON: location, base domain, server URL, prefix flag,
 * custom domains, and two regular expressions built from the comma-separated equivalent base
 * domains. getTargetDCLData scans an array of entries and returns the first whose location
 * matches.
 */
package com.zoho.accounts.zohoaccounts;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DCLData {

    private String baseDomain = null;
    /**
     * "$d" stays as the value of both patterns when equivalent_basedomains is empty.
     */
    private String equivalentBasedomains = "$d";
    private String domainRegex = "$d";
    private String serverURL = null;
    private String location = null;
    private boolean isPrefixed = false;
    private JSONArray dcCustomDomains = null;

    public DCLData(JSONObject object) throws JSONException {

        baseDomain = object.getString("basedomain");
        serverURL = object.getString("server_url");
        isPrefixed = object.getBoolean("is_prefixed");
        location = object.getString("location");

        String domainList = object.getString("equivalent_basedomains");

        if (domainList != null && !domainList.isEmpty()) {

            // Each domain becomes an anchored alternative with escaped dots, and the trailing bar
            // is cut off afterwards. For example, "x.com,y.org" gives
            // ([^.]*x\.com$)|([^.]*y\.org$), and domainRegex turns this into
            // (.*x\.com$)|(.*y\.org$). Entries are not trimmed, so spaces stay part of the domain.
            String[] domainArray = domainList.split(",");

            int len = domainArray.length;
            String reg = "";

            for (int i = 0; i < len; i++) {
                reg = reg.concat("([^.]*" + domainArray[i].replace(".", "\\.") + "$)|");
            }

            equivalentBasedomains = reg.substring(0, reg.length() - 1);
            domainRegex = equivalentBasedomains.replace("[^.]", ".");
        }

        // Optional: null when the key is absent.
        dcCustomDomains = object.optJSONArray("dCCustomDomains");
    }

    /**
     * Entries that fail to parse are logged and skipped. The result is null when the array is null
     * or nothing matches, and location must not be null.
     */
    static DCLData getTargetDCLData(JSONArray dclDataArray, String location) {

        if (dclDataArray != null) {
            for (int i = 0; i < dclDataArray.length(); i++) {
                try {
                    JSONObject json = dclDataArray.getJSONObject(i);
                    DCLData dcData = new DCLData(json);

                    if (location.equals(dcData.getLocation())) {
                        return dcData;
                    }

                } catch (JSONException e) {
                    LogUtil.sendLogs( e);
                }
            }
        }
        return null;
    }

    public String getAccountsUrl() {
        return serverURL;
    }

    public String getBaseDomain() {
        return baseDomain;
    }


    public JSONArray getDcCustomDomains(){
        return dcCustomDomains;
    }

    String getDomainRegex() {
        return domainRegex;
    }

    String getEquivalentBasedomains() {
        return equivalentBasedomains;
    }


    public String getLocation() {
        return location;
    }

    public boolean isPrefixed() {
        return isPrefixed;
    }
}
