package stubserver;

/** The back-end stand-in's endpoints for J7 (work order) and J15 (voice). */
final class J7J15Routes {
    private J7J15Routes() {
    }

    static void register(BackendStub b) {
    }
}
