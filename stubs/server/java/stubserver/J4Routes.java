package stubserver;

/** The back-end stand-in's endpoints for J4 (pre-service inspection). */
final class J4Routes {
    private J4Routes() {
    }

    static void register(BackendStub b) {
    }
}
