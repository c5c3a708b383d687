package com.evrimex.logger;

public final class R {
    private R() {
    }
}
