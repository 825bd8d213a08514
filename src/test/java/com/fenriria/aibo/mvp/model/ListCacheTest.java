package com.fenriria.aibo.mvp.model;

import android.view.View;

import com.fenriria.aibo.AppTestBase;
import com.fenriria.aibo.R;

import me.jessyan.art.utils.ArtUtils;
import me.jessyan.art.utils.DataHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** Group, channel and video pages kept by the list cache. */
public class ListCacheTest extends AppTestBase {

    private long lists() {
        return requests("GET /groups") + requests("GET /channels") + requests("GET /videos");
    }

    /** Opens the video grid and waits for its lists (the spinner, shown here, is hidden when they come). */
    private void showVideos() {
        view(R.id.progressbar).setVisibility(View.VISIBLE);
        view(R.id.button_video).performClick();
        runUntil(() -> view(R.id.progressbar).getVisibility() == View.GONE);
    }

    @Test
    public void secondLoadsAndADownServerAreServedFromTheCache() {
        launch();
        runUntil(() -> playing() != null);
        showVideos();
        long fetched = lists();
        showVideos();
        DataHelper.setIntergerSF(activity, "lastChannelNumber", 2);
        view(R.id.button_live).performClick();
        runUntil(() -> playing().endsWith("/live/2.m3u8"));
        assertEquals(fetched, lists());

        backend.down(); // the 9-minute refresh refetches; the kept pages still come
        DataHelper.setIntergerSF(activity, "lastChannelNumber", 3);
        advance(9 * 60 * 1000);
        runUntil(() -> playing().endsWith("/live/3.m3u8"));
    }

    /** Two groups' pages under the same startPage are kept apart. */
    @Test
    public void pagesOfTwoGroupsUnderOneStartPageStayApart() {
        Repository repository = new Repository(ArtUtils.obtainAppComponentFromContext(RuntimeEnvironment.getApplication()).repositoryManager());
        repository.getChannels(1, 50, "g-news", 1, false).blockingFirst();
        assertEquals("Sports One", repository.getChannels(1, 50, "g-sports", 1, false).blockingFirst().data.get(0).name);
        repository.getVideos(1, 50, "v-films", 1, false).blockingFirst();
        assertEquals("Kitchen Tales 1", repository.getVideos(1, 50, "v-series", 1, false).blockingFirst().data.get(0).name);
    }
}
