package com.belsalix.xsdk.plugin.jcore;

public final class R {
        /** Private constructor to enforce static access */
        private R() {
        }
}
