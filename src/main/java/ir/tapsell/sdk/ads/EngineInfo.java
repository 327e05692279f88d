package ir.tapsell.sdk.ads;

/**
 * Version of the game engine, sent with every event.
 */
class EngineInfo {
    private static final EngineInfo instance = new EngineInfo();
    private String version = "";

    static EngineInfo getInstance() {
        return instance;
    }

    String getVersion() {
        return version;
    }

    void setVersion(String version) {
        this.version = version;
    }
}
