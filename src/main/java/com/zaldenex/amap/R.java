package com.zaldenex.amap;

public final class R {
    private R() {
    }
}
