/*
 * Drives ChannelPresenter directly against the backend stub, with no activity. Each request
 * carries a Message bound to a fake view, and every answer lands in a map keyed by the message's
 * what. The channels helper asks for the groups and waits for reply 0 before it asks for the
 * channels, so the channel request works on groups the presenter already holds. The tests check
 * which groups and channels show with and without secret mode, how many pages a large group takes,
 * and when kept lists are fetched again.
 */
package com.fenriria.aibo.mvp.presenter;

import com.fenriria.aibo.AppTestBase;
import com.fenriria.aibo.mvp.model.Entity.Channel;
import com.fenriria.aibo.mvp.model.Entity.Group;

import backend.BackendStub;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import me.jessyan.art.mvp.IView;
import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.ArtUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The presenter's rules for the lists: rated content, paging, cache eviction, number lookup. */
public class ChannelPresenterTest extends AppTestBase {
    /**
     * Holds the latest obj for each what code; reply removes it, so a later request has to wait
     * for a fresh answer.
     */
    private final Map<Integer, Object> replies = new HashMap<>();
    private final IView view = new IView() {
        public void showLoading() {}
        public void hideLoading() {}
        public void showMessage(String message) {}
        public void handleMessage(Message message) {
            replies.put(message.what, message.obj);
        }
    };
    private final ChannelPresenter presenter = new ChannelPresenter(ArtUtils.obtainAppComponentFromContext(RuntimeEnvironment.getApplication()));

    /**
     * Waits until an answer with this what has arrived, then takes it out of the map.
     */
    private Object reply(int what) {
        runUntil(() -> replies.containsKey(what));
        return replies.remove(what);
    }

    @SuppressWarnings("unchecked")
    private List<Group> channels(boolean secret) {
        presenter.requestChannelGroups(secret, Message.obtain(view));
        // The group answer must be in before the channels are requested.
        reply(0);
        presenter.requestChannels(Message.obtain(view));
        // Reply 3 carries the shown groups, each with its channels.
        return (List<Group>) reply(3);
    }

    private static List<String> names(List<?> list) {
        return list.stream().map(o -> o instanceof Group ? ((Group) o).name : ((Channel) o).name).collect(Collectors.toList());
    }

    @Test
    public void ratedGroupsAndChannelsShowOnlyInSecretModeAndNumbersAreLookedUpInTheShownOnes() {
        // Marks World News, number 2 in News, as rated, so it is hidden outside secret mode.
        backend.data.channels.get(1).rating = true;
        List<Group> groups = channels(false);
        assertEquals(Arrays.asList("News", "Sports", "Movies"), names(groups));
        assertEquals(Arrays.asList("News One", "City News"), names(groups.get(0).channels));
        // Outside secret mode 2 is the hidden rated channel, 11 lies in no shown group and 99 has
        // no channel, so each lookup returns null.
        assertNull(presenter.findChannelByNumber(2));
        assertNull(presenter.findChannelByNumber(11));
        assertNull(presenter.findChannelByNumber(99));
        Object[] found = presenter.findChannelByNumber(5);
        // Football, number 5, is the second channel of Sports, which is the second shown group:
        // group index 1, channel index 1, then the channel itself.
        assertEquals(Arrays.asList(1, 1, "Football"), Arrays.asList(found[0], found[1], ((Channel) found[2]).name));

        groups = channels(true);
        assertEquals(Arrays.asList("News", "Sports", "Movies", "Late Night"), names(groups));
        assertEquals(3, groups.get(0).channels.size());
        assertEquals("Late Two", ((Channel) presenter.findChannelByNumber(12)[2]).name);
    }

    @Test
    public void aGroupLargerThanAPageIsFetchedPageByPageToItsCount() {
        for (int i = 100; i < 220; i++) {
            Channel c = new Channel();
            c.name = "Extra " + i;
            c.number = i;
            c.url = "/live/x.m3u8";
            c.group = Arrays.asList("g-news");
            backend.data.channels.add(c);
        }
        // The 3 News channels plus 120 extras make 123. With a limit of 50 that is pages of 50, 50
        // and 23, so page 3 is the last one asked for and no page 4 request goes out.
        assertEquals(123, channels(false).get(0).channels.size());
        assertEquals(1, requests("GET /channels?page=3&limit=50&group=g-news"));
        assertEquals(0, requests("GET /channels?page=4"));
    }

    @Test
    public void keptListsAreReplacedWhenTheClientCarriesAnotherMd5() {
        presenter.requestSetClient(Message.obtain(view));
        reply(4);
        channels(false);
        long pages = requests("GET /channels");
        channels(false);
        // The second load is served from the kept lists without a single channel request.
        assertEquals(pages, requests("GET /channels"));

        backend.data.channels.get(0).name = "News Now";
        presenter.requestSetClient(Message.obtain(view));
        reply(4);
        assertEquals("News Now", channels(false).get(0).channels.get(0).name);
        // After the name change the client carries another md5, so each page is fetched once more.
        assertEquals(2 * pages, requests("GET /channels"));
    }
}
