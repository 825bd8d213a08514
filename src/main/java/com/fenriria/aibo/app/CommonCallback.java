/*
 * Callback that carries a result code and an optional payload object.
 */
package com.fenriria.aibo.app;

public interface CommonCallback {
    void resp(int code, Object obj);
}
