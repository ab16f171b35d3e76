package com.jalbevo.wechat;

public final class R {
    
    private R() { }
    
    public static final class string {
        public static final int app_name = 2131492891;
        public static final int crasheye_appkey = 2131492934;
        public static final int fb_appid = 2131492936;
        public static final int fb_appname = 2131492937;
        public static final int fb_authorities = 2131492938;
        public static final int fb_login_protocol_scheme = 2131492939;
        public static final int line_channel_id = 2131492945;
        public static final int server_client_id = 2131492970;
        public static final int wechat_appid = 2131492972;

        private string() { }
    }

}
