/*
 * Pairs a SECTION_ID with a SECTION_NAME as two nullable Strings set independently; unlike
 * HouseErp, the class does not implement Serializable.
 */
package erp.android.model;

public class Section {
    private String SECTION_ID;
    private String SECTION_NAME;

    public String getSECTION_ID() {
        return SECTION_ID;
    }

    public void setSECTION_ID(String SECTION_ID) {
        this.SECTION_ID = SECTION_ID;
    }

    public String getSECTION_NAME() {
        return SECTION_NAME;
    }

    public void setSECTION_NAME(String SECTION_NAME) {
        this.SECTION_NAME = SECTION_NAME;
    }
}
