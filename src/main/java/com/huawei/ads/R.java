package com.huawei.ads;

public final class R {

    private R() {
    }

    public static final class string {

        public static final int identifier_hiad_str_2;
        public static final int identifier_hiad_str_3;

        static {
            identifier_hiad_str_2 = 2131361952;
            identifier_hiad_str_3 = 2131361953;
        }

        private string() {
        }
    }
}
