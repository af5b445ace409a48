/*
 * Builds and posts the album list's two pingbacks: a show pingback with qtcurl, block, c1 and
 * qpid, and a click pingback with rpage, block, rseat, c1 and r. c1 arrives as a genre value and
 * is converted by OpPingBackUtils before it is logged and sent. All other arguments pass through
 * unchanged, so a null argument becomes a null value in the map.
 */
package com.selrabex.video.pingback;

import com.selrabex.video.utils.LogUtils;

public class AlbumListActivityPingBackHelper {
    private static final String TAG = "AlbumListActivityPingBackHelper";

    /**
     * 发送AlbumListActivity的后显Ping back 
     * @param qtcurl 
     * @param block
     * @param c1 类型说明文档（GenreType） 
     * @param qpid
     */
    public static void postShowPingBack(String qtcurl, String block, String c1, String qpid) {
        LogUtils.d(TAG, "  qtcurl:", qtcurl, "  block:", block, "  c1:",
                OpPingBackUtils.convertGenreToPingBackValue(c1), "  qpid:", qpid);
        // The type string only labels OpPingBack's log lines. It is not put into the parameter map
        // that gets sent.
        OpShowPingBack showPingBack = new OpShowPingBack("ALBUMLIST_SHOW_PINGBACK");
        showPingBack.addQTcurl(qtcurl)
                .addBlock(block)
                .addC1(OpPingBackUtils.convertGenreToPingBackValue(c1))
                .addQPid(qpid);
        showPingBack.post();
    }

    /**
     * 发送AlbumListActivity的点击Ping back 
     * @param rpage
     * @param block
     * @param rseat
     * @param c1 类型说明文档（GenreType）
     * @param r
     */
    public static void postClickPingBack(String rpage, String block, String rseat, String c1, String r) {
        LogUtils.d(TAG, "  rpage:", rpage, "  block:", block, "  rseat:", rseat, "  c1:",
                OpPingBackUtils.convertGenreToPingBackValue(c1), "  r:", r);
        OpClickPingBack clickPingBack = new OpClickPingBack("ALBUMLIST_CLICK_PINGBACK");
        clickPingBack.addRpage(rpage)
                .addBlock(block)
                .addRseat(rseat)
                .addC1(OpPingBackUtils.convertGenreToPingBackValue(c1))
                .addR(r);
        clickPingBack.post();
    }
}
