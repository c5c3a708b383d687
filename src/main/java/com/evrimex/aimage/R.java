package com.evrimex.aimage;

public final class R {

    public static final class color {
        public static int black = 2131034145;
        public static int transparent = 2131034886;

        private color() {
        }
    }

    public static final class drawable {
        public static int home_fun_cleaner = 2131165325;
        public static int home_ic_anime = 2131165326;
        public static int home_ic_cleaner = 2131165327;
        public static int home_ic_deoldify = 2131165328;
        public static int home_ic_face_super = 2131165329;
        public static int home_ic_remove_background = 2131165330;
        public static int home_ic_super = 2131165331;
        public static int home_title = 2131165332;
        public static int ic_launcher = 2131165343;
        public static int ic_payment_alipay = 2131165351;
        public static int ic_payment_wechat = 2131165352;
        public static int ic_splash = 2131165354;
        public static int payment_background = 2131165429;

        private drawable() {
        }
    }

    public static final class string {
        public static int app_name = 2131689500;
        public static int privacy_text = 2131689698;
        public static int user_text = 2131689717;

        private string() {
        }
    }

    public static final class style {
        public static int Theme_Renrevik = 2131755648;
        public static int WechatPayTheme = 2131755766;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2131886080;
        public static int data_extraction_rules = 2131886081;

        private xml() {
        }
    }

    private R() {
    }
}
