// Stand-in for the ad SDK's servers, which can't be had: an OkHttp interceptor that answers the
// SDK's requests locally and never goes to the network. Articles: none to serve. Push alert
// schedule: three hours a day. Anything else: 404.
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
        String path = request.url().encodedPath();
        String body = null;
        if (path.endsWith("/articles")) body = "{\"result\":{\"articles\":[],\"query_key\":null}}";
        if (path.endsWith("/notiplus/configs")) body = "{\"configs\":[" + pushConfig("08:00") + "," + pushConfig("12:00") + ","
                + pushConfig("20:00") + "]}";
        return new Response.Builder()
                .request(request)
                .protocol(Protocol.HTTP_1_1)
                .code(body != null ? 200 : 404)
                .message(body != null ? "OK" : "Not Found")
                .body(ResponseBody.create(MediaType.get("application/json"), body != null ? body : "{}"))
                .build();
    }

    private static String pushConfig(String hourMinute) {
        return "{\"title\":\"New rewards are waiting\",\"description\":\"Collect today's points in the reward feed.\","
                + "\"schedule_hour_minute\":\"" + hourMinute + "\"}";
    }
}
