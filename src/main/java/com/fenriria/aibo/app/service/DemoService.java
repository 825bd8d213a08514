/*
 * Empty service plugged into BaseService; its init hook does nothing.
 */
package com.fenriria.aibo.app.service;

import me.jessyan.art.base.BaseService;

public class DemoService extends BaseService {
    @Override
    public void init() {
    }
}
