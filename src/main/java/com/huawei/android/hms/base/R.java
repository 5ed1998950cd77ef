package com.huawei.android.hms.base;

/**
 * 保存与本项目相关的资源引用值
 */
public final class R {
    private R() {
    }

    /**
     * 定义颜色的资源值类
     */
    public static final class color {
        private color() {
        }

        public static final int emui_color_gray_1 = 0x7f060093;

        public static final int emui_color_gray_10 = 0x7f060094;

        public static final int emui_color_gray_7 = 0x7f060095;
    }

    /**
     * 定义控件ID号的资源值类
     */
    public static final class id {
        private id() {
        }

        /**
         * enable_service_text的控件资源id
         */
        public static final int enable_service_text = 0x7f0a0299;
    }

    /**
     * 定义布局的资源值类
     */
    public static final class layout {
        private layout() {
        }

        /**
         * activity_endisable_service的布局资源id
         */
        public static final int activity_endisable_service = 0x7f0d0022;
    }

    /**
     * 定义字符串的资源值类
     */
    public static final class string {
        private string() {
        }

        /**
         * hms_apk_not_installed_hints的字符串显示内容
         */
        public static final int hms_apk_not_installed_hints = 0x7f1201aa;

        /**
         * hms_bindfaildlg_message的字符串显示内容
         */
        public static final int hms_bindfaildlg_message = 0x7f1201ab;

        /**
         * hms_bindfaildlg_title的字符串显示内容
         */
        public static final int hms_bindfaildlg_title = 0x7f1201ac;

        /**
         * hms_confirm的字符串显示内容
         */
        public static final int hms_confirm = 0x7f1201ad;

        /**
         * hms_is_spoof的字符串显示内容
         */
        public static final int hms_is_spoof = 0x7f1201ae;

        /**
         * hms_spoof_hints的字符串显示内容
         */
        public static final int hms_spoof_hints = 0x7f1201af;
    }

    /**
     * 定义样式的资源值类
     */
    public static final class style {
        private style() {
        }

        /**
         * Base_Translucent的样式资源id
         */
        public static final int Base_Translucent = 0x7f130114;
    }
}
