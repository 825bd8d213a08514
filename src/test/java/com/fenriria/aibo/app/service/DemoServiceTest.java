/*
 * Builds DemoService through Robolectric's create step, which runs its onCreate, and checks that
 * it is attached to MainApp.
 */
package com.fenriria.aibo.app.service;

import com.fenriria.aibo.AppTestBase;
import com.fenriria.aibo.app.MainApp;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertTrue;

/** The service starts under the app. */
public class DemoServiceTest extends AppTestBase {

    @Test
    public void startsAndRunsItsInit() {
        DemoService service = Robolectric.buildService(DemoService.class).create().get();
        assertTrue(service.getApplication() instanceof MainApp);
    }
}
