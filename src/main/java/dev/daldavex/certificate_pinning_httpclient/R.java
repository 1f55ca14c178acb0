package dev.daldavex.certificate_pinning_httpclient;

public final class R {
    private R() {}
}
