package co.za.torvavan.locationtestapp;

public final class R {
    private R() {
    }

    public static final class color {
        private color() {
        }

        public static int black = 2131034145;
        public static int white = 2131034897;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int ic_launcher_background = 2131165350;
        public static int ic_launcher_foreground = 2131165351;
        public static int map_marker = 2131165372;
        public static int rounded_corners = 2131165434;
    }

    public static final class id {
        private id() {
        }

        public static int fused_copy_button = 2131230927;
        public static int fused_gps_button = 2131230928;
        public static int fused_guideline = 2131230929;
        public static int fused_map = 2131230930;
        public static int fused_output = 2131230931;
        public static int main = 2131230978;
        public static int provider_button = 2131231093;
        public static int provider_copy_button = 2131231094;
        public static int provider_guideline = 2131231095;
        public static int provider_map = 2131231096;
        public static int provider_output = 2131231097;
    }

    public static final class layout {
        private layout() {
        }

        public static int activity_main = 2131427356;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static int ic_launcher = 2131558400;
        public static int ic_launcher_round = 2131558401;
    }

    public static final class string {
        private string() {
        }

        public static int app_name = 2131689500;
    }

    public static final class style {
        private style() {
        }

        public static int Base_Theme_LocationTestApp = 2131755097;
        public static int Theme_LocationTestApp = 2131755560;
    }

    public static final class xml {
        private xml() {
        }

        public static int backup_rules = 2131886080;
        public static int data_extraction_rules = 2131886081;
    }
}
