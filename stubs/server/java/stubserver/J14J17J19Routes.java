package stubserver;

/** The back-end stand-in's endpoints for J14 (finish and share) and J17 to J19 (translation, used car, web report). */
final class J14J17J19Routes {
    private J14J17J19Routes() {
    }

    static void register(BackendStub b) {
    }
}
