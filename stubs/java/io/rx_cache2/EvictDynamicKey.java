// Stand-in for the RxCache library class of this name: when true, the record is refreshed from
// the loader instead of being served.
package io.rx_cache2;

public class EvictDynamicKey {
    private final boolean evict;

    public EvictDynamicKey(boolean evict) {
        this.evict = evict;
    }

    public boolean evict() {
        return evict;
    }
}
