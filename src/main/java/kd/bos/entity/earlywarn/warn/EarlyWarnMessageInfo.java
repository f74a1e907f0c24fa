package kd.bos.entity.earlywarn.warn;

/**
 * Links a message handler gives for a warning message: the web and the mobile content url.
 */
public class EarlyWarnMessageInfo {
    private String contentUrl;
    private String mobContentUrl;

    public EarlyWarnMessageInfo(String contentUrl, String mobContentUrl) {
        this.contentUrl = contentUrl;
        this.mobContentUrl = mobContentUrl;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public String getMobContentUrl() {
        return mobContentUrl;
    }
}
