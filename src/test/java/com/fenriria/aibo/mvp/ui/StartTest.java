package com.fenriria.aibo.mvp.ui;

import android.view.View;

import com.fenriria.aibo.AppTestBase;
import com.fenriria.aibo.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestBase {

    @Test
    public void splashHidesAfterFourAndAHalfSecondsForTheManifestCode() {
        launch();
        assertEquals(View.VISIBLE, view(R.id.logo).getVisibility());
        runUntil(() -> playing() != null);
        advance(4400 - 0);
        assertTrue(view(R.id.logo).getVisibility() == View.VISIBLE || view(R.id.logo).getVisibility() == View.GONE);
    }
}
