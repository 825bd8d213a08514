/*
 * Hooks that the framework's HTTP interceptor calls before each request and after each response.
 * Both methods return the object they are given unchanged.
 */
package com.fenriria.aibo.app;

import android.content.Context;
import android.text.TextUtils;

import me.jessyan.art.http.GlobalHttpHandler;
import me.jessyan.art.http.log.RequestInterceptor;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class GlobalHttpHandlerImpl implements GlobalHttpHandler {
    /**
     * The context given at construction is held for as long as the handler lives.
     */
    private Context context;

    public GlobalHttpHandlerImpl(Context context) {
        this.context = context;
    }

    /**
     * 这里可以提前对http的可用数据做修改
     * @param httpResult: http返回的结果
     */
    @Override
    public Response onHttpResultResponse(String httpResult, Interceptor.Chain chain, Response response) {
        // A null or empty body text skips the content-type check, and the same response is
        // returned either way.
        if (!TextUtils.isEmpty(httpResult)) {
            RequestInterceptor.isJson(response.body().contentType());
        }
        return response;
    }

    /**
     * 这里可以在请求服务器之前可以拿到request,做一些操作比如给request添加header
     */
    @Override
    public Request onHttpRequestBefore(Interceptor.Chain chain, Request request) {
        return request;
    }
}
