/*
 * A mutable holder for a configuration version string and two boolean flags, read and written
 * through plain getters and setters.
 */
package bbc.mobile.weather.datamodel;

public class MyConfigStatus {
    private static final long serialVersionUID = 1L;
    /**
     * These fields have package access, so code in the same package can set them directly without
     * the setters.
     */
    String version;
    boolean sharedFlagpole;
    boolean androidFlagpole;

    public String getVersion() {
        return version;

    }

    public void setVersion(String value) {
        version = value;
    }

    public boolean isSharedFlagpole() {
        return sharedFlagpole;
    }

    public void setSharedFlagpole(boolean sharedFlagpole) {
        this.sharedFlagpole = sharedFlagpole;
    }

    public boolean isAndroidFlagpole() {
        return androidFlagpole;
    }

    public void setAndroidFlagpole(boolean value) {
        this.androidFlagpole = value;
    }
}
