package stubserver;

/** The back-end stand-in's endpoints for J11 to J13 (quality check, test drive, delivery and sign-off). */
final class J11J13Routes {
    private J11J13Routes() {
    }

    static void register(BackendStub b) {
    }
}
