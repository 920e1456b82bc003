package stubserver;

/** The back-end stand-in's endpoints for J16 (camera and media). */
final class J16Routes {
    private J16Routes() {
    }

    static void register(BackendStub b) {
    }
}
