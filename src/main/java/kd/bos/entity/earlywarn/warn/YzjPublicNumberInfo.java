package kd.bos.entity.earlywarn.warn;

/**
 * A public number configured on the yunzhijia message channel; messages name it by its number.
 */
public class YzjPublicNumberInfo {
    private final String pubNumber;

    public YzjPublicNumberInfo(String pubName, String pubNumber, String pubId, String pubAppId, String pubApiUrl,
                               String pubAccessUrl) {
        this.pubNumber = pubNumber;
    }

    public String getPubNumber() {
        return pubNumber;
    }
}
