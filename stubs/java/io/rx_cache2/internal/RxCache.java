// Stand-in for the RxCache library class of this name: makes providers from an interface whose
// methods take (Observable<X> loader, DynamicKey, EvictDynamicKey) and return Observable<Reply<X>>.
// A record is kept per method and key, in memory and as a JSON file in the cache directory.
package io.rx_cache2.internal;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Observable;
import io.rx_cache2.DynamicKey;
import io.rx_cache2.EvictDynamicKey;
import io.rx_cache2.Reply;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public final class RxCache {
    private final File directory;
    private final Gson gson;
    private final boolean useExpiredDataIfLoaderNotAvailable;
    // Record key -> JSON text, so that every reply gets objects of its own.
    private final Map<String, String> memory = new ConcurrentHashMap<>();

    private RxCache(File directory, Gson gson, boolean useExpiredDataIfLoaderNotAvailable) {
        this.directory = directory;
        this.gson = gson;
        this.useExpiredDataIfLoaderNotAvailable = useExpiredDataIfLoaderNotAvailable;
    }

    @SuppressWarnings("unchecked")
    public <T> T using(Class<T> providers) {
        return (T) Proxy.newProxyInstance(providers.getClassLoader(), new Class<?>[]{providers},
                (proxy, method, args) ->
                        provide(method, (Observable<?>) args[0], (DynamicKey) args[1], (EvictDynamicKey) args[2]));
    }

    private Observable<Reply<Object>> provide(Method method, Observable<?> loader, DynamicKey key, EvictDynamicKey evict) {
        // Observable<Reply<X>> -> X
        Type replyType = ((ParameterizedType) method.getGenericReturnType()).getActualTypeArguments()[0];
        Type dataType = ((ParameterizedType) replyType).getActualTypeArguments()[0];
        String recordKey = method.getName() + "$" + key.getDynamicKey();

        return Observable.defer(() -> {
            Reply.Source source = Reply.Source.MEMORY;
            String kept = memory.get(recordKey);
            if (kept == null) {
                kept = read(recordKey);
                source = Reply.Source.PERSISTENCE;
                if (kept != null) {
                    memory.put(recordKey, kept);
                }
            }
            if (kept != null && !evict.evict()) {
                return Observable.just(new Reply<>(gson.fromJson(kept, dataType), source));
            }

            final String expired = kept;
            final Reply.Source expiredSource = source;
            return loader
                    .map(data -> {
                        write(recordKey, gson.toJson(data, dataType));
                        return new Reply<Object>(data, Reply.Source.CLOUD);
                    })
                    .onErrorResumeNext(error -> {
                        if (useExpiredDataIfLoaderNotAvailable && expired != null) {
                            return Observable.just(new Reply<>(gson.fromJson(expired, dataType), expiredSource));
                        }
                        if (evict.evict()) {
                            remove(recordKey);
                        }
                        return Observable.error(error);
                    });
        });
    }

    private File file(String recordKey) throws IOException {
        return new File(directory, URLEncoder.encode(recordKey, "UTF-8") + ".json");
    }

    private String read(String recordKey) throws IOException {
        File file = file(recordKey);
        if (!file.exists()) {
            return null;
        }
        try (BufferedSource source = Okio.buffer(Okio.source(file))) {
            return source.readUtf8();
        }
    }

    private void write(String recordKey, String json) throws IOException {
        memory.put(recordKey, json);
        directory.mkdirs();
        try (BufferedSink sink = Okio.buffer(Okio.sink(file(recordKey)))) {
            sink.writeUtf8(json);
        }
    }

    private void remove(String recordKey) throws IOException {
        memory.remove(recordKey);
        file(recordKey).delete();
    }

    public static final class Builder {
        private final File cacheDirectory;
        private boolean useExpiredDataIfLoaderNotAvailable;

        /**
         * The library's Builder takes no directory; this one carries one, which AppComponent reads
         * back through getCacheDirectory.
         */
        public Builder(File cacheDirectory) {
            this.cacheDirectory = cacheDirectory;
        }

        /** When the loader fails, serve the kept record (even one being evicted) instead of the error. */
        public Builder useExpiredDataIfLoaderNotAvailable(boolean use) {
            useExpiredDataIfLoaderNotAvailable = use;
            return this;
        }

        public File getCacheDirectory() {
            return cacheDirectory;
        }

        /**
         * Takes a Gson directly, where the library's persistence takes a Jolyglot wrapper around
         * the JSON library.
         */
        public RxCache persistence(File directory, Gson gson) {
            directory.mkdirs();
            return new RxCache(directory, gson, useExpiredDataIfLoaderNotAvailable);
        }
    }
}
