/*
 * Stand-in for DBFlow 3.x (not served by any registry here): carries the application context
 * that FlowManager opens the databases with.
 */
package com.raizlabs.android.dbflow.config;

import android.content.Context;

public final class FlowConfig {

    final Context context;

    FlowConfig(Context context) {
        this.context = context;
    }

    public static class Builder {

        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public FlowConfig build() {
            return new FlowConfig(context);
        }
    }
}
