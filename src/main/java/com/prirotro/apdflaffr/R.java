package com.prirotro.apdflaffr;

public final class R {

    public static final class attr {
        public static final int backgroundColor = 2130771968;
        public static final int keywords = 2130771971;
        public static final int primaryTextColor = 2130771969;
        public static final int refreshInterval = 2130771972;
        public static final int secondaryTextColor = 2130771970;
    }

    public static final class drawable {
        public static final int delete_button = 2130837504;
        public static final int disclosure_indicator = 2130837505;
        public static final int down = 2130837506;
        public static final int icon = 2130837507;
        public static final int left = 2130837508;
        public static final int minus_h = 2130837509;
        public static final int minus_v = 2130837510;
        public static final int orange_down = 2130837511;
        public static final int orange_left = 2130837512;
        public static final int orange_right = 2130837513;
        public static final int orange_up = 2130837514;
        public static final int setup_button = 2130837515;
        public static final int up = 2130837516;
    }

    public static final class id {
        public static final int adview = 2131034112;
        public static final int mwindow = 2131034113;
    }

    public static final class layout {
        public static final int main = 2130903040;
    }

    public static final class string {
        public static final int app_name = 2130968576;
    }

    public static final class styleable {
        public static final int[] com_admob_android_ads_AdView = {2130771968, 2130771969, 2130771970, 2130771971, 2130771972};
        public static final int com_admob_android_ads_AdView_backgroundColor = 0;
        public static final int com_admob_android_ads_AdView_keywords = 3;
        public static final int com_admob_android_ads_AdView_primaryTextColor = 1;
        public static final int com_admob_android_ads_AdView_refreshInterval = 4;
        public static final int com_admob_android_ads_AdView_secondaryTextColor = 2;
    }
}
