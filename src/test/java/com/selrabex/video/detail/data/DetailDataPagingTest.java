package com.selrabex.video.detail.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.norlelor.stub.server.ContentServer;
import com.selrabex.video.PluginTestCase;
import com.selrabex.video.data.model.CMS;
import com.selrabex.video.data.model.OpEpg;
import com.selrabex.video.data.source.OpDataSource;
import com.selrabex.video.detail.OpPlayDataDispatcher;
import com.selrabex.video.detail.bean.OpAlbumDetailIntentDataModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Paging of the detail page's data as its data manager does it for the page, against the content
 * server stand-in: recommends (pages of 60 cut to rows of 6) and episodes (requests of 60).
 */
public class DetailDataPagingTest extends PluginTestCase {
    private ContentServer server;
    private Activity activity;
    private DetailDataManager manager;

    @Before
    public void setUp() throws Exception {
        server = ContentServer.start();
        System.setProperty(OpDataSource.SERVER_URL_KEY, server.getUrl());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        manager.release();
        server.stop();
        System.clearProperty(OpDataSource.SERVER_URL_KEY);
    }


    /** Time for a reply that should not come. */
    private static void settle() throws Exception {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
    }

    private void request(String albumDocId) {
        manager = new DetailDataManager(null, activity);
        OpAlbumDetailIntentDataModel model = new OpAlbumDetailIntentDataModel();
        model.albumDocId = albumDocId;
        manager.requestDataFromNetwork(model);
    }

    private Integer recommends() {
        return manager.getDataCountMap().get(2);
    }

    @Test
    public void recommendsLoadTheNextPageOnlyFromTheLastRowAndNoneAfterTheLast() throws Exception {
        // a first page shorter than a row is kept whole, and there is no next one
        request("a1001");
        await(() -> manager.getCount() == 6);
        assertEquals(4, (int) recommends());
        assertFalse(manager.hasMoreRecommendData());
        manager.release();

        // 70 recommends: a page of 60, then one of 10 of which a row of 6 is kept
        // the page arrives on a worker thread: the header, the title and 60 tiles
        request("a1006");
        await(() -> manager.getCount() == 62);
        assertEquals(60, (int) recommends());
        int count = manager.getCount();
        assertTrue(manager.hasMoreRecommendData());
        assertFalse(manager.isFocusAtRecommendLastRow(count - 7, count));
        manager.onRecommendLoadMore(count - 7, count);
        settle();
        assertEquals(60, (int) recommends());

        assertTrue(manager.isFocusAtRecommendLastRow(count - 6, count));
        manager.onRecommendLoadMore(count - 6, count);
        await(() -> manager.getCount() == count + 6);
        assertEquals(66, (int) recommends());
        assertFalse(manager.hasMoreRecommendData());
        manager.onRecommendLoadMore(manager.getCount() - 1, manager.getCount());
        settle();
        assertEquals(66, (int) recommends());
    }

    @Test
    public void episodePagesMergeIntoOneListThatReplacesThePlayList() throws Exception {
        OpEpg stale = JSON.parseObject("{\"video\":{\"doc_id\":\"v1001_1\",\"genre\":[\"1\"]}}", OpEpg.class);
        OpPlayDataDispatcher.addData(activity, Collections.singletonList(stale), false);
        request("a1006");
        await(() -> manager.getEpisodeData() != null && !manager.getEpisodeData().hasMore);
        List<CMS> videos = manager.getEpisodeData().videos;
        assertEquals(61, videos.size());
        List<OpEpg> playList = OpPlayDataProvider.getInstance().getTotalEpisodeList(activity);
        assertEquals(61, playList.size());
        for (int i = 0; i < 61; i++) {
            assertEquals("v1006_" + (i + 1), videos.get(i).doc_id);
            assertEquals("v1006_" + (i + 1), playList.get(i).getVideoId());
        }
    }
}
