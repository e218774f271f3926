/*
 * Holds the settings of one entity request as a mutable bean: callers fill it through setters and
 * read it back through getters, with no checks or derived values in between. Three fields (action,
 * entityAction, enabled) start with fixed defaults and have no setters, so outside this package
 * they keep those values; code in the same package can still assign them directly, since they are
 * package-private.
 */
package app.feed;

public class EntityRequest {

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    public void setStrict(boolean strict) {
        this.strict = strict;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setItemLabel(String itemLabel) {
        this.itemLabel = itemLabel;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public void setContentBody(String contentBody) {
        this.contentBody = contentBody;
    }

    public void setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getEntityAction() {
        return entityAction;
    }

    public String getEntityKey() {
        return entityKey;
    }

    public String getParentKey() {
        return parentKey;
    }

    public int getEntityCount() {
        return entityCount;
    }

    /**
     * The entity type lives in mimeTypeOrigin, a field separate from mimeType, so setEntityType
     * and setMimeType never overwrite each other.
     */
    public String getEntityType() {
        return mimeTypeOrigin;
    }

    /**
     * getAction returns "add" and getEntityAction returns "addEntity" until code in this package
     * assigns these fields.
     */
    String action = "add";
    String entityAction = "addEntity";
    /**
     * Both keys start null, so readers must handle a request whose setEntityKey or setParentKey
     * was never called.
     */
    String entityKey = null;
    String parentKey = null;
    /**
     * Left at Java's default of 0 until setEntityCount is called.
     */
    int entityCount;
    String mimeTypeOrigin;
    private String token;

    public String getToken() {
        return token;
    }

    public boolean isCached() {
        return cached;
    }

    public boolean isVerbose() {
        return verbose;
    }

    public boolean isStrict() {
        return strict;
    }

    public String getFilter() {
        return filter;
    }

    public String getNodeName() {
        return nodeName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getAction() {
        return action;
    }

    public String getItemLabel() {
        return itemLabel;
    }

    public String getHostName() {
        return hostName;
    }

    public String getContentBody() {
        return contentBody;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public String getPrefix() {
        return prefix;
    }

    public boolean isEnabled() {
        return enabled;
    }

    String filter;
    String nodeName;
    String mimeType;
    String originUrl;
    String groupName;
    String itemLabel;
    String hostName;
    String contentBody;
    String contentTitle;
    String prefix;
    /**
     * enabled starts true while the other three flags start false; without a setter, isEnabled
     * reports true unless package code changes the field.
     */
    boolean enabled = true;
    boolean verbose = false;
    boolean strict = false;
    boolean cached = false;

    public void setEntityKey(String entityKey) {
        this.entityKey = entityKey;
    }

    public void setParentKey(String parentKey) {
        this.parentKey = parentKey;
    }

    public void setEntityCount(int entityCount) {
        this.entityCount = entityCount;
    }

    /**
     * Stores into mimeTypeOrigin, the field getEntityType reads; a null argument is kept as is.
     */
    public void setEntityType(String entityType) {
        this.mimeTypeOrigin = entityType;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
