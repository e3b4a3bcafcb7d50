// Stand-in for xUtils' HttpUtils: the app only constructs it and never calls it.
package com.lidroid.xutils;

public class HttpUtils {
    /**
     * Empty in this stub, unlike xUtils, whose constructor sets up its HTTP client.
     */
    public HttpUtils() {
    }
}
