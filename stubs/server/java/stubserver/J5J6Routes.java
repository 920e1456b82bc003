package stubserver;

/** The back-end stand-in's endpoints for J5 (inspections) and J6 (AI diagnosis). */
final class J5J6Routes {
    private J5J6Routes() {
    }

    static void register(BackendStub b) {
    }
}
