package app.model;

/**
 * The server's latest version: whether to offer it, its version name and a note about it.
 */
public class UpdateInfo {
    private boolean show;
    private String version;
    private String info;

    public UpdateInfo(boolean show, String version, String info) {
        this.show = show;
        this.version = version;
        this.info = info;
    }

    public boolean isShow() {
        return show;
    }

    public String getVersion() {
        return version;
    }

    public String getInfo() {
        return info;
    }
}
