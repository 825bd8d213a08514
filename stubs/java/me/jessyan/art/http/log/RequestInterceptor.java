// Stand-in for the MVPArt framework class of this name: an OkHttp interceptor that hands requests
// and response text to the GlobalHttpHandler and logs them through Timber at the level given.
package me.jessyan.art.http.log;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import me.jessyan.art.http.GlobalHttpHandler;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import timber.log.Timber;

public class RequestInterceptor implements Interceptor {
    private static final String TAG = "RequestInterceptor";

    public enum Level {
        NONE, REQUEST, RESPONSE, ALL
    }

    private final GlobalHttpHandler mHandler;
    private final Level mLevel;

    public RequestInterceptor(GlobalHttpHandler handler, Level level) {
        mHandler = handler;
        mLevel = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (mHandler != null) {
            request = mHandler.onHttpRequestBefore(chain, request);
        }
        if (mLevel == Level.REQUEST || mLevel == Level.ALL) {
            Timber.tag(TAG).d("--> %s %s\n%s", request.method(), request.url(), request.headers());
        }

        long start = System.nanoTime();
        Response response = chain.proceed(request);
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);

        // The text is read from a copy, so the body is still there for the caller.
        String text = null;
        ResponseBody body = response.body();
        if (body != null) {
            MediaType type = body.contentType();
            if (isJson(type) || (type != null && "text".equals(type.type()))) {
                text = response.peekBody(Long.MAX_VALUE).string();
            }
        }
        if (mLevel == Level.RESPONSE || mLevel == Level.ALL) {
            Timber.tag(TAG).d("<-- %d %s (%d ms)\n%s", response.code(), response.request().url(), tookMs, text);
        }

        if (mHandler != null) {
            return mHandler.onHttpResultResponse(text, chain, response);
        }
        return response;
    }

    public static boolean isJson(MediaType mediaType) {
        return mediaType != null && mediaType.subtype().toLowerCase(Locale.US).contains("json");
    }
}
