// Stand-in for the ad SDK's servers, which can't be had: an OkHttp interceptor that answers the
// SDK's requests locally and never goes to the network. Articles: none to serve. Anything else:
// 404.
package com.zenvitec.buzzad.benefit.core.network;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class StandInServer implements Interceptor {
    @Override
    public Response intercept(Chain chain) {
        Request request = chain.request();
        boolean articles = request.url().encodedPath().endsWith("/articles");
        String body = articles ? "{\"result\":{\"articles\":[],\"query_key\":null}}" : "{}";
        return new Response.Builder()
                .request(request)
                .protocol(Protocol.HTTP_1_1)
                .code(articles ? 200 : 404)
                .message(articles ? "OK" : "Not Found")
                .body(ResponseBody.create(MediaType.get("application/json"), body))
                .build();
    }
}
