package com.belsalix.xsdk.plugin.xiaomi;

public final class R {
    private R() {}

    public static final class id {
        private id() {}

        public static int banner_view = 0x7f09004e;
    }

    public static final class layout {
        private layout() {}

        public static int banner = 0x7f0c001d;
    }

    public static final class xml {
        private xml() {}

        public static int mimo_file_paths = 0x7f130002;
    }
}
