package com.belmerel.tools.main;

public final class R {
    public static final class drawable {
        public static final int icon=0x7f020005;
        public static final int section_bloody_001=0x7f02000a;
        public static final int section_bloody_002=0x7f02000b;
        public static final int section_bloody_003=0x7f02000c;
    }
    public static final class id {
        public static final int button_scan=0x7f0a000a;
        public static final int new_devices=0x7f0a0009;
        public static final int paired_devices=0x7f0a0007;
        public static final int title_new_devices=0x7f0a0008;
        public static final int title_paired_devices=0x7f0a0006;
    }
    public static final class layout {
        public static final int device_list=0x7f030003;
        public static final int device_name=0x7f030004;
        public static final int main=0x7f030008;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int bt_not_enabled_leaving=0x7f050006;
        public static final int button_scan=0x7f05000d;
        public static final int contentTellAFriend=0x7f05000f;
        public static final int hello=0x7f050004;
        public static final int info_url=0x7f050012;
        public static final int market_url=0x7f050013;
        public static final int none_found=0x7f05000a;
        public static final int none_paired=0x7f050009;
        public static final int not_connected=0x7f050005;
        public static final int scanning=0x7f050007;
        public static final int select_device=0x7f050008;
        public static final int subject=0x7f050011;
        public static final int tellAFriendDialog=0x7f050010;
        public static final int title_activity_main=0x7f050003;
        public static final int title_other_devices=0x7f05000c;
        public static final int title_paired_devices=0x7f05000b;
        public static final int wallpaper_description=0x7f05000e;
    }
}
