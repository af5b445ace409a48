/*
 * Runs each detail-page presenter, and the auth check API, against a ContentServer that is started
 * before each test and stopped after it, with its URL set under OpDataSource.SERVER_URL_KEY for
 * that time. Replies come back through callbacks, so each test stores the reply in an
 * AtomicReference and polls with await until it is set. The episode and recommend tests then read
 * the paging state the presenter keeps in public fields. The cancel test waits until a reply is
 * queued on the main looper, then cancels and checks that no callback runs.
 */
package com.selrabex.video.detail.ifimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.norlelor.stub.server.ContentServer;
import com.selrabex.video.data.model.EpgInfoModel;
import com.selrabex.video.data.model.EpisodeModel;
import com.selrabex.video.data.model.OpEpg;
import com.selrabex.video.PluginTestCase;
import com.selrabex.video.data.source.OpDataSource;
import com.selrabex.video.detail.ifimpl.check.AuthCheckApi;
import com.selrabex.video.detail.ifimpl.check.AuthCheckModel;
import com.selrabex.video.detail.ifimpl.epg.OpDetailEpgPresenter;
import com.selrabex.video.detail.ifimpl.episode.OpDetailEpisodePresenter;
import com.selrabex.video.detail.ifimpl.price.OpPricePresenter;
import com.selrabex.video.detail.ifimpl.price.PriceModel;
import com.selrabex.video.detail.ifimpl.recommend.OpDetailRecommendPresenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The detail page's requests, through its presenters, against the content server stand-in. */
public class DetailRequestsTest extends PluginTestCase {
    /**
     * Started anew before each test and stopped after it; the vod auth test changes its state with
     * grant.
     */
    private ContentServer server;

    @Before
    public void startServer() throws Exception {
        server = ContentServer.start();
        System.setProperty(OpDataSource.SERVER_URL_KEY, server.getUrl());
        // Runs whatever is already queued on the main looper, so each test starts with an empty
        // queue; the idle check in cancelledRequestReachesNobody depends on that.
        ShadowLooper.idleMainLooper();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        // Clearing the property after stopping the server keeps later tests from reaching a server
        // that is already stopped.
        System.clearProperty(OpDataSource.SERVER_URL_KEY);
    }


    @Test
    public void epgInfoReachesTheHeaderParsedAndAFailureAsTheError() throws Exception {
        // Holds either the model or the Throwable, so a single await covers both outcomes; the
        // casts below then fail with a ClassCastException if the other one arrived.
        AtomicReference<Object> reply = new AtomicReference<>();
        OpDetailEpgPresenter.Callback callback = new OpDetailEpgPresenter.Callback() {
            @Override
            public void onSuccess(EpgInfoModel model) {
                reply.set(model);
            }

            @Override
            public void onFail(Throwable e) {
                reply.set(e);
            }
        };
        OpDetailEpgPresenter presenter = new OpDetailEpgPresenter();
        // v1002_2 is an episode of a paid album, so the header should carry its album title,
        // episode title, product code 30001 and the episode type flag.
        presenter.getEpgInfo("v1002_2", callback);
        await(() -> reply.get() != null);
        OpEpg epg = ((EpgInfoModel) reply.get()).data;
        assertEquals("云端之城", epg.getAlbumTitle());
        assertEquals("第2集", epg.getVideoTitle());
        assertEquals("30001", epg.getProductCode());
        assertTrue(epg.isEpisodeType());

        // await only waits for a non-null value, so without this reset it would pass at once on
        // the earlier model.
        reply.set(null);
        presenter.getEpgInfo("no-such-doc", callback);
        await(() -> reply.get() != null);
        // An unknown doc id gets a 404 from the server, and onFail receives a Throwable whose
        // message includes that status.
        assertTrue(((Throwable) reply.get()).getMessage().contains("HTTP 404"));
    }

    @Test
    public void episodeListComesPageByPage() throws Exception {
        AtomicReference<EpisodeModel> page = new AtomicReference<>();
        OpDetailEpisodePresenter.Callback callback = new OpDetailEpisodePresenter.Callback() {
            @Override
            public void onSuccess(EpisodeModel model) {
                page.set(model);
            }

            // A failure leaves page unset, so the await below never sees a reply.
            @Override
            public void onFail(Throwable e) {
            }
        };
        OpDetailEpisodePresenter presenter = new OpDetailEpisodePresenter();
        // Asks for 4 of album a1001's 6 episodes, starting at index 0; after each reply the
        // presenter keeps hasMore, total and pos in fields, and the second request reads pos.
        presenter.getEpisodeList("a1001", 0, 4, callback);
        await(() -> page.get() != null);
        assertEquals(4, page.get().videos.size());
        assertEquals("第1集", page.get().videos.get(0).title);
        assertTrue(presenter.hasMore);
        assertEquals(6, presenter.total);

        // the next page starts at pos - 1, as DetailDataEpisodeList asks for it
        page.set(null);
        presenter.getEpisodeList("a1001", presenter.pos - 1, 4, callback);
        await(() -> page.get() != null);
        // The second page holds the 2 episodes left of the 6, starting with episode 5, so hasMore
        // turns false; the album title is checked only after that page.
        assertEquals(2, page.get().videos.size());
        assertEquals("第5集", page.get().videos.get(0).title);
        assertFalse(presenter.hasMore);
        assertEquals("山河故事", presenter.album.title);
    }

    @Test
    public void recommendPageAndItsPaging() throws Exception {
        AtomicReference<List<OpEpg>> rows = new AtomicReference<>();
        OpDetailRecommendPresenter presenter = new OpDetailRecommendPresenter();
        // Asks for page 2 at 3 per page; with 4 recommends in total, page 2 holds only the fourth
        // one, a1005, and there are 2 pages (4 / 3 rounded up).
        presenter.getRecommendList("a1001", 2, 3, new OpDetailRecommendPresenter.Callback() {
            @Override
            public void onSuccess(List<OpEpg> data) {
                rows.set(data);
            }

            @Override
            public void onFail(Throwable throwable) {
            }
        });
        await(() -> rows.get() != null);
        assertEquals(1, rows.get().size());
        assertEquals("a1005", rows.get().get(0).getAlbumId());
        assertEquals(2, presenter.pageindex);
        assertEquals(2, presenter.pagenum);
        assertEquals(4, presenter.totalnum);
    }

    @Test
    public void priceReachesTheBanner() throws Exception {
        AtomicReference<PriceModel> price = new AtomicReference<>();
        // onFail stores the model too, so an error reply is caught by the error code assert rather
        // than by a wait that never ends.
        new OpPricePresenter().getPriceAsync("v1002_3", "30001", new OpPricePresenter.Callback() {
            @Override
            public void onSuccess(PriceModel model) {
                price.set(model);
            }

            @Override
            public void onFail(PriceModel model) {
                price.set(model);
            }
        });
        await(() -> price.get() != null);
        assertEquals("A00000", price.get().getErrorCode());
        // The prices are floating point values, so assertEquals needs a delta; 0 requires the
        // exact whole amounts, 3000 and 1500.
        assertEquals(3000, price.get().getPrice(), 0);
        assertEquals(1500, price.get().getVipPrice(), 0);
    }

    @Test
    public void cancelledRequestReachesNobody() throws Exception {
        AtomicReference<PriceModel> price = new AtomicReference<>();
        OpPricePresenter presenter = new OpPricePresenter();
        // requested through DataSourceProvider's source, cancelled through OpDataSource's
        presenter.getPriceAsync("f1004", "50000", new OpPricePresenter.Callback() {
            @Override
            public void onSuccess(PriceModel model) {
                price.set(model);
            }

            @Override
            public void onFail(PriceModel model) {
                price.set(model);
            }
        });
        // Polls for up to 5 seconds until the main looper has work queued, that is until the reply
        // has been posted from the worker, so that the cancel below meets a reply that is already
        // waiting.
        long end = System.currentTimeMillis() + 5000;
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertFalse("the reply is waiting on the main thread", shadowOf(Looper.getMainLooper()).isIdle());
        // Cancelling between the post and its delivery is the case under test: the queued reply
        // must not reach the callback.
        presenter.cancelRequest();
        // Thirty rounds of idling and sleeping give any delivery, including one posted late, time
        // to run before price is checked.
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertNull(price.get());
    }

    @Test
    public void vodAuthPassesFreeTitlesAndPaidOnesOnlyWhenBought() throws Exception {
        // Free titles pass with no login and no purchase.
        assertTrue(auth("v1001_3").getAuth());
        assertTrue(auth("v1002_1").getAuth());
        AuthCheckModel paid = auth("v1002_2");
        // An unbought paid episode is refused, yet its error code is A00000, the same code the
        // price reply carries.
        assertFalse(paid.getAuth());
        assertEquals("A00000", paid.getErrorCode());

        // Marks album a1002 as bought on this test's server, so v1002_2 now passes while f1004,
        // which is outside that album, is still refused.
        server.grant("a1002");
        assertTrue(auth("v1002_2").getAuth());
        assertFalse(auth("f1004").getAuth());

        AuthCheckModel unknown = auth("no-such-doc");
        assertFalse(unknown.getAuth());
        // An unknown doc is refused with error code D00001, unlike the A00000 of a paid title that
        // has not been bought.
        assertEquals("D00001", unknown.getErrorCode());
    }

    /**
     * Runs one auth check with product code 30001 and waits until its reply arrives; each call
     * builds a fresh AuthCheckApi.
     */
    private static AuthCheckModel auth(String docId) throws Exception {
        AtomicReference<AuthCheckModel> result = new AtomicReference<>();
        new AuthCheckApi().doAuthCheckAsync(docId, "30001", new AuthCheckApi.Callback() {
            @Override
            public void onSuccess(AuthCheckModel model) {
                // Success is forwarded to onFail, so both outcomes go through the same thread
                // check and are stored in the same place.
                onFail(model);
            }

            @Override
            public void onFail(AuthCheckModel model) {
                // the data source hands the reply over on the main thread
                assertEquals(Looper.getMainLooper().getThread(), Thread.currentThread());
                result.set(model);
            }
        });
        await(() -> result.get() != null);
        return result.get();
    }
}
