package com.belsalix.xsdk.thinkingdata;

public final class R {
        /** Private constructor to enforce static access */
        private R() {
        }

        public static final class array {
                /** Private constructor to enforce static access */
                private array() {
                }

                public static int TDDisPresetProperties = 0x7f030000;
        }
}
