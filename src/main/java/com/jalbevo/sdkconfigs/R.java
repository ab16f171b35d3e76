package com.jalbevo.sdkconfigs;

public final class R {
    
    private R() { }
    
    public static final class string {
        public static final int app_name = 0x7f0c001b;
        public static final int crasheye_appkey = 0x7f0c0046;
        public static final int fb_appid = 0x7f0c0048;
        public static final int fb_appname = 0x7f0c0049;
        public static final int fb_authorities = 0x7f0c004a;
        public static final int fb_login_protocol_scheme = 0x7f0c004b;
        public static final int line_channel_id = 0x7f0c0051;
        public static final int server_client_id = 0x7f0c006a;
        public static final int wechat_appid = 0x7f0c006c;

        private string() { }
    }

}
