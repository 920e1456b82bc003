package stubserver;

/** The back-end stand-in's endpoints for J8 (quote), J9 (plans) and J10 (car and owner). */
final class J8J9J10Routes {
    private J8J9J10Routes() {
    }

    static void register(BackendStub b) {
    }
}
