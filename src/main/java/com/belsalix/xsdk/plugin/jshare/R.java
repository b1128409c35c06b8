package com.belsalix.xsdk.plugin.jshare;

public final class R {
        /** Private constructor to enforce static access */
        private R() {
        }
}
