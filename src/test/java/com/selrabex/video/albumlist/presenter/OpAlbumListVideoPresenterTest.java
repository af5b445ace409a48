/*
 * Drives the album list's video presenter with the test class itself as its view, so each load
 * callback stores the last request type, a copy of the delivered list and the last error. Each
 * test starts a local content server and points the data source at it through a system property.
 * It then loads a column and waits until the presenter's loading status clears, because the
 * request completes asynchronously. Teardown drops the view before stopping the server and
 * clearing the property.
 */
package com.selrabex.video.albumlist.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.norlelor.stub.server.ContentServer;
import com.selrabex.video.PluginTestCase;
import com.selrabex.video.albumlist.data.OpAlbumListRequestTypeInterface;
import com.selrabex.video.albumlist.data.bean.OpAlbumIntentDataModel;
import com.selrabex.video.albumlist.data.bean.OpAlbumListLoadingBean;
import com.selrabex.video.data.model.ClmListModel;
import com.selrabex.video.data.model.exception.OpApiExceptionWrapper;
import com.selrabex.video.data.source.OpDataSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The video presenter as the album list's video view uses it, against the content server stand-in. */
public class OpAlbumListVideoPresenterTest extends PluginTestCase implements OpAlbumListVideoContract.View {
    private ContentServer server;
    private final OpAlbumIntentDataModel model = new OpAlbumIntentDataModel();
    private OpAlbumListVideoPresenter presenter;
    /**
     * Request type from the most recent success or failure callback.
     */
    private int type;
    /**
     * Only a success replaces this list, so after a failure it still holds what the last success
     * delivered.
     */
    private List<?> videos;
    private Throwable error;

    @Before
    public void startServer() throws Exception {
        server = ContentServer.start();
        System.setProperty(OpDataSource.SERVER_URL_KEY, server.getUrl());
        model.typeId = 1;
        presenter = new OpAlbumListVideoPresenter(model);
        presenter.takeView(this);
    }

    @After
    public void stopServer() {
        presenter.dropView();
        server.stop();
        System.clearProperty(OpDataSource.SERVER_URL_KEY);
    }

    @Override
    public void onLoadVideoSuccess(int requestType, List data) {
        type = requestType;
        // Copied so the assertions see the list as it was at this callback, even if the presenter
        // later changes the same list object.
        videos = new ArrayList<>(data);
    }

    @Override
    public void onLoadVideoFailure(int requestType, Throwable throwable) {
        type = requestType;
        error = throwable;
    }

    @Override
    public void hideLoadingView() {
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public boolean haveLabelData() {
        return true;
    }

    /**
     * Starts a first-page request for the column with this id and waits until it ends, so the
     * callbacks have run by the time load returns.
     */
    private void load(int clmid) throws Exception {
        ClmListModel.ResultBean.ClmlistBean column = new ClmListModel.ResultBean.ClmlistBean();
        column.clmid = clmid;
        presenter.getVideoData(column);
        await(() -> !presenter.getLoadingStatus());
    }


    @Test
    public void theNextPageComesFromTheLastRowAndAFailedOneKeepsTheVideos() throws Exception {
        // five a row: 23 videos end in a row from 20, 25 in one from 20; RIGHT only from the last
        assertTrue(presenter.isFocusAtVideoViewLastRow(KeyEvent.KEYCODE_DPAD_DOWN, 20, 23));
        // With 25 videos the last row runs from 20 to 24, so index 19 sits in the row above it.
        assertFalse(presenter.isFocusAtVideoViewLastRow(KeyEvent.KEYCODE_DPAD_DOWN, 19, 25));
        assertTrue(presenter.isFocusAtVideoViewLastRow(KeyEvent.KEYCODE_DPAD_RIGHT, 22, 23));
        assertFalse(presenter.isFocusAtVideoViewLastRow(KeyEvent.KEYCODE_DPAD_RIGHT, 21, 23));

        load(5);
        assertEquals(60, videos.size());
        assertTrue(presenter.hasMoreVideoData());
        // Sixty videos end in the row 55 to 59: DOWN from 54 is one row short of the end and asks
        // for nothing, while DOWN from 55 starts the next page.
        assertFalse(presenter.scrollToBottomLoadMore(KeyEvent.KEYCODE_DPAD_DOWN, 54, 60));
        assertTrue(presenter.scrollToBottomLoadMore(KeyEvent.KEYCODE_DPAD_DOWN, 55, 60));
        // the loading mark at the end until the page is in
        assertEquals(OpAlbumListRequestTypeInterface.REQUEST_SHOW_LOADING, type);
        assertTrue(videos.get(60) instanceof OpAlbumListLoadingBean);
        await(() -> !presenter.getLoadingStatus());
        assertEquals(OpAlbumListRequestTypeInterface.REQUEST_DATA_MORE, type);
        // The second page brings two more, so the list is 62 long and hasMoreVideoData is false;
        // DOWN from the last row then asks for nothing.
        assertEquals(62, videos.size());
        assertFalse(presenter.hasMoreVideoData());
        assertFalse(presenter.scrollToBottomLoadMore(KeyEvent.KEYCODE_DPAD_DOWN, 60, 62));

        // Reloading column 5 starts again from its first page; with the server stopped, the
        // next-page request fails, and the list last delivered still holds the sixty of the first
        // page with no loading mark at its end.
        load(5);
        server.stop();
        presenter.quickScrollLoadMore();
        await(() -> !presenter.getLoadingStatus());
        assertEquals(OpAlbumListRequestTypeInterface.REQUEST_DATA_MORE, type);
        assertEquals(60, videos.size());
    }

    /**
     * Column 99 gets a 404, which is reported as a label-switch failure with the HTTP code inside
     * the wrapped API exception.
     */
    @Test
    public void aFailedFirstPageGivesItsHttpCodeAndAnEmptyOneNoNetwork() throws Exception {
        load(5);
        load(99);
        assertEquals(OpAlbumListRequestTypeInterface.SWITCH_LABEL_REQUEST_DATA_FAILED, type);
        assertEquals(404, ((OpApiExceptionWrapper) error).getApiException().getHttpCode());
        // the label before leaves no next page to ask for
        assertFalse(presenter.hasMoreVideoData());

        // typeId is changed on the same model object the presenter was built with; column 6 under
        // type 2 ends as a no-network failure whose wrapped exception carries -1 instead of an
        // HTTP status.
        model.typeId = 2;
        load(6);
        assertEquals(OpAlbumListRequestTypeInterface.REQUEST_DATA_NO_NETWORK, type);
        assertEquals(-1, ((OpApiExceptionWrapper) error).getApiException().getHttpCode());
    }
}
