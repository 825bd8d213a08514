// Stand-in for the RxCache library class of this name: data served by a provider and where it
// came from.
package io.rx_cache2;

public class Reply<T> {

    public enum Source {
        MEMORY, PERSISTENCE, CLOUD
    }

    private final T data;
    private final Source source;

    public Reply(T data, Source source) {
        this.data = data;
        this.source = source;
    }

    public T getData() {
        return data;
    }

    public Source getSource() {
        return source;
    }
}
