package com.renrevik.userservice;

public final class R {
    private R() {
    }
}
