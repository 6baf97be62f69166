package velreto.app.autoredial;

public final class R {
    public static final class attr {
        public static final int backgroundColor=0x7f010000;
        public static final int keywords=0x7f010002;
        public static final int primaryTextColor=0x7f010001;
        public static final int refreshInterval=0x7f010004;
        public static final int spots=0x7f010003;
    }
    public static final class drawable {
        public static final int bg=0x7f020000;
        public static final int btn_bg_normal=0x7f020001;
        public static final int btn_bg_selected=0x7f020002;
        public static final int btn_bg_selector=0x7f020003;
        public static final int edittext_bg=0x7f020004;
        public static final int edittext_selected=0x7f020005;
        public static final int edittext_selector=0x7f020006;
        public static final int redial=0x7f020007;
    }
    public static final class id {
        public static final int Button_Start=0x7f050003;
        public static final int EditText_RetryCount=0x7f050002;
        public static final int EditText_phoneNumber=0x7f050001;
        public static final int domobAd=0x7f050000;
        public static final int umeng_analyse_app=0x7f050004;
        public static final int umeng_analyse_appIcon=0x7f050005;
        public static final int umeng_analyse_description=0x7f050009;
        public static final int umeng_analyse_notification=0x7f050007;
        public static final int umeng_analyse_progress_bar=0x7f05000a;
        public static final int umeng_analyse_progress_text=0x7f050006;
        public static final int umeng_analyse_title=0x7f050008;
    }
    public static final class layout {
        public static final int main=0x7f030000;
        public static final int umeng_analyse_download_notification=0x7f030001;
    }
    public static final class string {
        public static final int app_about=0x7f040001;
        public static final int app_name=0x7f040000;
        public static final int hello=0x7f040002;
        public static final int msg=0x7f040007;
        public static final int number=0x7f040004;
        public static final int start=0x7f040005;
        public static final int stop=0x7f040006;
        public static final int times=0x7f040003;
    }
    public static final class styleable {
        public static final int[] cn_domob_android_ads_DomobAdView = {
			0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
			0x7f010004
		};
        public static final int cn_domob_android_ads_DomobAdView_backgroundColor = 0;
        public static final int cn_domob_android_ads_DomobAdView_keywords = 2;
        public static final int cn_domob_android_ads_DomobAdView_primaryTextColor = 1;
        public static final int cn_domob_android_ads_DomobAdView_refreshInterval = 4;
        public static final int cn_domob_android_ads_DomobAdView_spots = 3;
    }
}
