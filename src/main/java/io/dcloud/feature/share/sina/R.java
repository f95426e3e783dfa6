package io.dcloud.feature.share.sina;

public final class R {
    public static final class drawable {
        public static int retry_btn_default = 2131230992;
        public static int retry_btn_press = 2131230993;
        public static int retry_btn_selector = 2131230994;
        public static int weibosdk_common_shadow_top = 2131231121;
        public static int weibosdk_empty_failed = 2131231122;

        private drawable() {
        }
    }

    public static final class string {
        public static int dcloud_feature_share_sina_error_web_image_morethan_128KB = 2131755295;
        public static int dcloud_feature_share_sina_error_web_image_multi = 2131755296;
        public static int dcloud_feature_share_sina_plugin_des = 2131755297;
        public static int dcloud_feature_share_sina_plugin_name = 2131755298;
        public static int dcloud_feature_share_sina_type_param_error = 2131755299;
        public static int dcloud_feature_share_sina_web_title = 2131755300;
        public static int dcloud_feature_share_sina_x86_not_support = 2131755301;

        private string() {
        }
    }

    private R() {
    }
}
