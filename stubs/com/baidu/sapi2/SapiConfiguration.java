package com.baidu.sapi2;

import android.content.Context;

// Stand-in for the passport SDK's configuration; only the context is used.
public class SapiConfiguration {

    final Context context;

    SapiConfiguration(Context context) {
        this.context = context;
    }

    public static class Builder {

        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * These setters drop their arguments here, while the SDK's builder keeps them in the
         * configuration it builds.
         */
        public Builder setProductLineInfo(String tpl, String appId, String appSignKey) {
            return this;
        }

        public Builder sofireSdkConfig(String appKey, String secretKey, int hostId) {
            return this;
        }

        public SapiConfiguration build() {
            return new SapiConfiguration(context);
        }
    }
}
