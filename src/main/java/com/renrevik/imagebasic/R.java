package com.renrevik.imagebasic;

public final class R {

    public static final class raw {
        public static int permission_file_anime = 2131623936;

        private raw() {
        }
    }

    private R() {
    }
}
