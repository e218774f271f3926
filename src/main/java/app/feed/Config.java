package app.feed;

/**
 * An event: one row of the EVENTS table (id, currTimeGMT, startTime, startDate, allDay, status,
 * location, calUID, endDate, endTime, eventUID). Getters return the fields as stored, but the start
 * and end dates (stored as epoch milliseconds) as Long, which EventsView formats as dates.
 */
public class Config {

    private String baseUrl;
    private String userAgent;
    private String proxyHost;
    private String region;
    private boolean debugMode;
    private int timeoutSeconds;
    private String cachePath;
    private String apiKey;
    private String locale;
    private String theme;
    private String version;

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /** The current time in GMT when it was read. */
    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setProxyHost(String proxyHost) {
        this.proxyHost = proxyHost;
    }

    /** The start date, in epoch milliseconds. */
    public Long getRegion() {
        return Long.valueOf(region);
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    /** The signed-in user's reply status. */
    public int getTimeoutSeconds() {
        return timeoutSeconds;
    }

    public void setTimeoutSeconds(int timeoutSeconds) {
        this.timeoutSeconds = timeoutSeconds;
    }

    /** The location. */
    public String getCachePath() {
        return cachePath;
    }

    public void setCachePath(String cachePath) {
        this.cachePath = cachePath;
    }

    /** The calendar id. */
    public String getApiKey() {
        return apiKey;
    }

    /** The calendar id. */
    public String getCalendarId() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    /** The end date, in epoch milliseconds. */
    public Long getLocale() {
        return Long.valueOf(locale);
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    /** The event uid. */
    public String getVersion() {
        return version;
    }

    /** The event uid. */
    public String getEventUid() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
