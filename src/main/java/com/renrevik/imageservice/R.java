package com.renrevik.imageservice;

public final class R {

    public static final class drawable {
        public static int anime_cute = 2131165303;
        public static int anime_hayao = 2131165304;
        public static int anime_jpface = 2131165305;
        public static int anime_portrait_sketch = 2131165306;
        public static int anime_shinkai = 2131165307;

        private drawable() {
        }
    }

    private R() {
    }
}
