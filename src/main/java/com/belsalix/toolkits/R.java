package com.belsalix.toolkits;

public final class R {
    private R() {}
    public static final class drawable {
        public static int outline_apps_24 = 2131231170;
        public static int outline_apps_black_18 = 2131231171;
        public static int outline_apps_black_20 = 2131231172;
        public static int outline_apps_black_24 = 2131231173;
        public static int outline_apps_black_36 = 2131231174;
        public static int outline_apps_black_48 = 2131231175;
        private drawable() {}
    }
    public static final class string {
        public static int shortcuts_add_succeed = 2131755190;
        public static int shortcuts_has_new_scheme = 2131755191;
        public static int shortcuts_info_file_empty = 2131755192;
        public static int shortcuts_info_file_read_wrong = 2131755193;
        public static int shortcuts_init_failed = 2131755194;
        public static int shortcuts_init_succeed = 2131755195;
        public static int shortcuts_system_low_over = 2131755196;
        private string() {}
    }
}
