// Stand-in for Glide's okhttp3 integration (com.bumptech.glide.integration.okhttp3): carries the Call.Factory for URLs.
package com.bumptech.glide.integration.okhttp3;

import okhttp3.Call;

public class OkHttpUrlLoader {
    public static class Factory {
        private final Call.Factory client;

        public Factory(Call.Factory client) {
            this.client = client;
        }

        public Call.Factory getCallFactory() {
            return client;
        }
    }
}
