package com.fenriria.aibo.app;

/**
 * EventBus 使用
 */
public interface EventBusTags {
}
