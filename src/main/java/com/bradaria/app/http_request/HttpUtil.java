/*
 * Holds no members; its private constructor blocks instantiation.
 */
package com.bradaria.app.http_request;

public class HttpUtil {

    private HttpUtil()
    {}

}
