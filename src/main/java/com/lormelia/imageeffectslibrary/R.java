package com.lormelia.imageeffectslibrary;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class drawable {
        public static final int ic_launcher=0x7f0200b5;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int hello_world=0x7f050029;
        public static final int menu_settings=0x7f05002a;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f06005b;
        public static final int AppTheme=0x7f06005c;
    }
}
