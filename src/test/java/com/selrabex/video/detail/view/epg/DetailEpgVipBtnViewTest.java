package com.selrabex.video.detail.view.epg;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.norlelor.stub.server.ContentServer;
import com.norlelor.video.module.v2.SccnPluginModule;
import com.selrabex.video.BaseActivity;
import com.selrabex.video.PluginTestCase;
import com.selrabex.video.R;
import com.selrabex.video.data.model.OpEpg;
import com.selrabex.video.data.source.OpDataSource;
import com.selrabex.video.detail.auth.DetailAuthStatus;
import com.selrabex.video.detail.auth.DetailAuthSubject;
import com.selrabex.video.detail.bean.OpAlbumDetailIntentDataModel;
import com.selrabex.video.detail.data.DetailDataManager;
import com.selrabex.video.detail.event.DetailJumpCashierEvent;
import com.selrabex.video.detail.event.DetailJumpDistrictVipEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The VIP button of the detail header: its label, the action its tag stands for, and where the
 * full screen button's RIGHT goes, for each auth status and kind of product code.
 */
public class DetailEpgVipBtnViewTest extends PluginTestCase {
    private static final String FREE = "";
    private static final String PAY = "50000";
    private static final String DISTRICT = "40001";
    private ContentServer server;
    private final List<String> actions = new ArrayList<>();
    private View header;
    private DetailEpgVipBtnView vip;

    @Before
    public void setUp() throws Exception {
        server = ContentServer.start();
        System.setProperty(OpDataSource.SERVER_URL_KEY, server.getUrl());
        SccnPluginModule.get().loggedIn = false;
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        server.stop();
        System.clearProperty(OpDataSource.SERVER_URL_KEY);
        SccnPluginModule.get().loggedIn = false;
    }

    @Subscribe
    public void onCashier(DetailJumpCashierEvent event) {
        actions.add("cashier " + event.enterType + (event.isSinglePay ? " single" : ""));
    }

    @Subscribe
    public void onDistrict(DetailJumpDistrictVipEvent event) {
        actions.add("district");
    }

    /** The header of a film of that product code, as the page opened with it in the extras builds it. */
    private void header(String productCode) {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        OpAlbumDetailIntentDataModel model = new OpAlbumDetailIntentDataModel();
        model.productCode = productCode;
        model.opEpg = JSON.parseObject("{\"video\":{\"doc_id\":\"f1004\",\"genre\":[\"2\"],\"product_code\":\""
                + productCode + "\"}}", OpEpg.class);
        DetailDataManager manager = new DetailDataManager(null, activity);
        manager.requestDataFromNetwork(model);
        header = LayoutInflater.from(activity).inflate(R.layout.scn_activity_plugin_detail_epg, null);
        vip = new DetailEpgVipBtnView(activity, header, manager, new DetailAuthSubject());
    }

    private Button button() {
        return header.findViewById(R.id.scn_detail_epg_vip);
    }

    /** The button after the status: its label (null when hidden) and what a click on it does. */
    private void expect(int status, String label, String action) {
        vip.authResult(status);
        boolean shown = label != null;
        assertEquals(shown ? View.VISIBLE : View.GONE, button().getVisibility());
        actions.clear();
        SccnPluginModule.get().calls.clear();
        if (shown) {
            assertEquals(label, button().getText().toString());
            button().performClick();
            ShadowLooper.idleMainLooper();
            actions.addAll(SccnPluginModule.get().calls);
        }
        assertEquals(action == null ? new ArrayList<String>() : Collections.singletonList(action), actions);
        int right = header.findViewById(R.id.scn_detail_epg_all_screen).getNextFocusRightId();
        assertEquals(shown ? R.id.scn_detail_epg_vip : R.id.scn_detail_epg_all_screen, right);
    }

    @Test
    public void aVipOrFreeTitle() {
        header(FREE);
        assertEquals("开通VIP", button().getText().toString());
        expect(DetailAuthStatus.AUTH_NO_LOGIN, "开通VIP", "login");
        expect(DetailAuthStatus.AUTH_FAILED, "我的VIP", "cashier 100001");
        expect(DetailAuthStatus.AUTH_SUCCESS, "我的VIP", "cashier 100001");
        // a result still being asked for changes nothing; no result at all does nothing on a click
        expect(DetailAuthStatus.AUTH_REQUESTING, "我的VIP", "cashier 100001");
        expect(DetailAuthStatus.AUTH_NONE, "我的VIP", null);
    }

    @Test
    public void aTitleSoldAlone() {
        SccnPluginModule.get().loggedIn = true;
        header(PAY);
        assertEquals("购买影片", button().getText().toString());
        expect(DetailAuthStatus.AUTH_NO_LOGIN, "开通VIP", "login");
        expect(DetailAuthStatus.AUTH_FAILED, "购买影片", "cashier 100002 single");
        // bought: nothing to buy, the button goes and RIGHT stays on full screen
        expect(DetailAuthStatus.AUTH_SUCCESS, null, null);
        expect(DetailAuthStatus.AUTH_NONE, "购买影片", null);
    }

    @Test
    public void aDistrictTitleAndAnUnknownStatus() {
        SccnPluginModule.get().loggedIn = true;
        header(DISTRICT);
        assertEquals("我的VIP", button().getText().toString());
        expect(DetailAuthStatus.AUTH_FAILED, "我的VIP", "district");
        expect(DetailAuthStatus.AUTH_SUCCESS, "我的VIP", "district");
        // an unknown status counts as a failure for a user signed in, as a login for nobody
        expect(7, "我的VIP", "district");
        SccnPluginModule.get().loggedIn = false;
        expect(7, "开通VIP", "login");
    }
}
