package org.dravotro.lightsword;

public final class R {
    public static final class anim {
        public static final int animation=0x7f040000;
    }
    public static final class array {
        public static final int activationArray=0x7f070002;
        public static final int activationValues=0x7f070003;
        public static final int colorArray=0x7f07000a;
        public static final int colorValues=0x7f07000b;
        public static final int hitArray=0x7f070008;
        public static final int hitValues=0x7f070009;
        public static final int musicActivationArray=0x7f070006;
        public static final int musicActivationValues=0x7f070007;
        public static final int styleArray=0x7f070000;
        public static final int styleValues=0x7f070001;
        public static final int vibrationArray=0x7f070004;
        public static final int vibrationValues=0x7f070005;
    }
    public static final class attr {
        public static final int backgroundColor=0x7f010000;
        public static final int keywords=0x7f010003;
        public static final int primaryTextColor=0x7f010001;
        public static final int refreshInterval=0x7f010004;
        public static final int secondaryTextColor=0x7f010002;
    }
    public static final class drawable {
        public static final int bg=0x7f020000;
        public static final int bg2=0x7f020001;
        public static final int button=0x7f020002;
        public static final int button_music_off=0x7f020003;
        public static final int button_music_on=0x7f020004;
        public static final int button_saber=0x7f020005;
        public static final int color_picker_frame=0x7f020006;
        public static final int colorpicker=0x7f020007;
        public static final int f1=0x7f020008;
        public static final int f2=0x7f020009;
        public static final int hilt=0x7f02000a;
        public static final int hilt1=0x7f02000b;
        public static final int hilt2=0x7f02000c;
        public static final int hilt3=0x7f02000d;
        public static final int hilt4=0x7f02000e;
        public static final int hilt5=0x7f02000f;
        public static final int hilt6=0x7f020010;
        public static final int hilt_anakin=0x7f020011;
        public static final int icon=0x7f020012;
        public static final int light_full=0x7f020013;
        public static final int light_full_origin=0x7f020014;
        public static final int paypal=0x7f020015;
    }
    public static final class id {
        public static final int ButtonBarLeft=0x7f0a0009;
        public static final int ButtonBarRight=0x7f0a000b;
        public static final int ButtonHilt=0x7f0a000c;
        public static final int ButtonMusic=0x7f0a000a;
        public static final int Hilt=0x7f0a0008;
        public static final int Main=0x7f0a0005;
        public static final int RelativeLayout03=0x7f0a000d;
        public static final int ReviewOrder=0x7f0a0010;
        public static final int SaberLayout=0x7f0a0006;
        public static final int Spinner02=0x7f0a000f;
        public static final int SwordColor=0x7f0a0007;
        public static final int TextView01=0x7f0a000e;
        public static final int color=0x7f0a0012;
        public static final int exit=0x7f0a0014;
        public static final int gallery=0x7f0a0004;
        public static final int hue=0x7f0a0001;
        public static final int preview=0x7f0a0000;
        public static final int saturation=0x7f0a0002;
        public static final int settings=0x7f0a0011;
        public static final int suggest=0x7f0a0013;
        public static final int value=0x7f0a0003;
    }
    public static final class layout {
        public static final int color_picker=0x7f030000;
        public static final int items_list=0x7f030001;
        public static final int main=0x7f030002;
        public static final int paypal=0x7f030003;
    }
    public static final class menu {
        public static final int mainmenu=0x7f090000;
    }
    public static final class raw {
        public static final int clash1=0x7f060000;
        public static final int clash2=0x7f060001;
        public static final int clash3=0x7f060002;
        public static final int clash4=0x7f060003;
        public static final int clash5=0x7f060004;
        public static final int hum=0x7f060005;
        public static final int off=0x7f060006;
        public static final int on=0x7f060007;
        public static final int s1=0x7f060008;
        public static final int s2=0x7f060009;
        public static final int s3=0x7f06000a;
        public static final int s4=0x7f06000b;
    }
    public static final class string {
        public static final int about_text=0x7f08000f;
        public static final int about_title=0x7f080003;
        public static final int acquiring_log_progress_dialog_message=0x7f080011;
        public static final int app_name=0x7f080000;
        public static final int btn_play=0x7f080015;
        public static final int chooser_title=0x7f080012;
        public static final int color_dialog_title=0x7f080008;
        public static final int color_h=0x7f080009;
        public static final int color_s=0x7f08000a;
        public static final int color_title=0x7f080006;
        public static final int color_v=0x7f08000b;
        public static final int donate_title=0x7f080004;
        public static final int exit_title=0x7f080002;
        public static final int failed_to_get_log_message=0x7f080013;
        public static final int main_dialog_text=0x7f080014;
        public static final int message_subject=0x7f080010;
        public static final int msg_color=0x7f08000e;
        public static final int msg_swipe=0x7f08000c;
        public static final int msg_tip_hold_like_hilt=0x7f08000d;
        public static final int settings_title=0x7f080005;
        public static final int suggest_title=0x7f080007;
        public static final int type=0x7f080001;
    }
    public static final class styleable {
        public static final int[] com_admob_android_ads_AdView={ 0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004 };
        public static final int com_admob_android_ads_AdView_backgroundColor=0x00000000;
        public static final int com_admob_android_ads_AdView_keywords=0x00000003;
        public static final int com_admob_android_ads_AdView_primaryTextColor=0x00000001;
        public static final int com_admob_android_ads_AdView_refreshInterval=0x00000004;
        public static final int com_admob_android_ads_AdView_secondaryTextColor=0x00000002;
    }
    public static final class xml {
        public static final int preferences=0x7f050000;
    }
}
