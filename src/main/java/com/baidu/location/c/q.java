package com.baidu.location.c;

/**
 * The part of the location client that r's worker thread runs: a request (a) carries its
 * parameters in h and g. The location service itself is not part of this app, so nothing is sent.
 */
class q {

    static class a {
        Object h;
        Object g;
    }

    /**
     * The body is empty, so calling this has no effect on either argument.
     */
    static void access$5300(Object h, Object g) {
    }
}
