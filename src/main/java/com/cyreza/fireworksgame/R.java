package com.cyreza.fireworksgame;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int banner320x50=0x7f020000;
        public static final int banner468x60=0x7f020001;
        public static final int banner728x90=0x7f020002;
        public static final int icon=0x7f020003;
    }
    public static final class id {
        public static final int dialogLayout=0x7f060000;
        public static final int webview=0x7f060001;
    }
    public static final class layout {
        public static final int dialog_layout=0x7f030000;
        public static final int main=0x7f030001;
    }
    public static final class string {
        public static final int app_name=0x7f040001;
        public static final int hello=0x7f040000;
    }
    public static final class style {
        public static final int Theme_NoBackground=0x7f050000;
    }
}
