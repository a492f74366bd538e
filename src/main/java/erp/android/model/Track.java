/*
 * Holds one track entry as four independent String fields with plain accessors; nothing validates
 * them, and unlike HouseErp the class is not Serializable.
 */
package erp.android.model;

public class Track {
    private String COUNT_NUM;
    private String CREATION_TIME;
    private String TRACK_CLASSIC;
    private String TRACK_CONTENT;

    public String getCOUNT_NUM() {
        return COUNT_NUM;
    }

    public void setCOUNT_NUM(String COUNT_NUM) {
        this.COUNT_NUM = COUNT_NUM;
    }

    /**
     * CREATION_TIME is text with no enforced format, so sorting entries by it with compareTo
     * matches time order only for a fixed-width layout.
     */
    public String getCREATION_TIME() {
        return CREATION_TIME;
    }

    public void setCREATION_TIME(String CREATION_TIME) {
        this.CREATION_TIME = CREATION_TIME;
    }

    public String getTRACK_CLASSIC() {
        return TRACK_CLASSIC;
    }

    public void setTRACK_CLASSIC(String TRACK_CLASSIC) {
        this.TRACK_CLASSIC = TRACK_CLASSIC;
    }

    public String getTRACK_CONTENT() {
        return TRACK_CONTENT;
    }

    public void setTRACK_CONTENT(String TRACK_CONTENT) {
        this.TRACK_CONTENT = TRACK_CONTENT;
    }
}
