package com.selrabex.video.pingback;

/**
 * Ping backs for the details page. Same parameters as the album list helper, but nothing is logged
 * here.
 */
public class DetailsActivityPingBackHelper {

    /**
     * 发送DetailsActivity的后显Ping back
     *
     * @param qtcurl  qtcurl
     * @param block   block
     * @param c1      c1 类型说明文档（GenreType）
     * @param qpid    qpid
     */
    public static void postShowPingBack(String qtcurl, String block, String c1, String qpid) {
        OpShowPingBack showPingBack = new OpShowPingBack("DETAIL_SHOW_PINGBACK");
        showPingBack.addQTcurl(qtcurl).addBlock(block).addC1(OpPingBackUtils.convertGenreToPingBackValue(c1)).addQPid(qpid);
        showPingBack.post();
    }

    /**
     * 发送DetailsActivity的点击Ping back
     *
     * @param block   block
     * @param rseat   rseat
     * @param c1      c1 类型说明文档（GenreType）
     * @param r       r
     */
    public static void postClickPingBack(String block, String rseat, String c1, String r) {
        OpClickPingBack clickPingBack = new OpClickPingBack("DETAIL_CLICK_PINGBACK");
        // rpage is fixed to "detail", so unlike the album list click, callers cannot set it.
        clickPingBack.addRpage("detail").addBlock(block).addRseat(rseat).addC1(OpPingBackUtils.convertGenreToPingBackValue(c1)).addR(r);
        clickPingBack.post();
    }
}
