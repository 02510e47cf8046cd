package com.ralvalin.lotus_matka;

public final class R {
    private R() {
    }

    public static final class color {
        private color() {
        }

        public static int black = 2130837506;
        public static int ic_banner_background = 2130837509;
        public static int ic_channel_background = 2130837510;
        public static int ic_launcher_background = 2130837511;
        public static int ic_launcher_new_background = 2130837512;
        public static int purple_200 = 2130837515;
        public static int purple_500 = 2130837516;
        public static int purple_700 = 2130837517;
        public static int teal_200 = 2130837518;
        public static int teal_700 = 2130837519;
        public static int white = 2130837522;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int ic_action_name = 2130968576;
        public static int ic_launcher_background = 2130968583;
        public static int ic_launcher_foreground = 2130968584;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static int ic_banner = 2131230720;
        public static int ic_banner_foreground = 2131230721;
        public static int ic_channel = 2131230722;
        public static int ic_channel_foreground = 2131230723;
        public static int ic_launcher = 2131230724;
        public static int ic_launcher_new = 2131230725;
        public static int ic_launcher_new_foreground = 2131230726;
        public static int ic_launcher_new_round = 2131230727;
    }

    public static final class string {
        private string() {
        }

        public static int app_name = 2131296257;
    }

    public static final class style {
        private style() {
        }

        public static int Theme_Lotus_matka = 2131361800;
    }

    public static final class xml {
        private xml() {
        }

        public static int backup_rules = 2131492864;
        public static int data_extraction_rules = 2131492865;
        public static int file_paths = 2131492866;
        public static int network_security_config = 2131492867;
    }
}
