package com.selrabex.video.pingback;

/**
 * 点击Ping back实现
 *
 */
public class OpClickPingBack extends OpPingBack {

    private final String TAG = "Op/OpClickPingBack";

    /**
     * type is passed on only for log output.
     */
    public OpClickPingBack(String type) {
        super(type);
    }

    @Override
    protected void addCommonParams() {
        // t is 20 for clicks, while OpShowPingBack uses 21. r starts empty so the key is always
        // sent, and addR replaces it. This runs inside the base constructor, so only literals are
        // used.
        addItem(PingBackParams.Keys.T, "20");
        addItem(PingBackParams.Keys.RT, "i");
        addItem(PingBackParams.Keys.R, "");
    }

    /**
     * rpage	  是	String	需要关注数据
     * 用于描述pingback发生页面前序页面
     *
     * @param rpage
     * @return
     */
    public OpClickPingBack addRpage(String rpage) {
        // Each add method returns this for chaining. Calling one twice keeps only the last value.
        addItem(PingBackParams.Keys.RPAGE, rpage);
        return this;
    }

    /**
     * block	   是	String	需要关注数据
     * 用于描述页面中发生区域
     *
     * @param block
     * @return
     */
    public OpClickPingBack addBlock(String block) {
        addItem(PingBackParams.Keys.BLOCK, block);
        return this;
    }

    /**
     * rseat	   是	String	需要关注数据
     * 用于描述区域中计算内容
     *
     * @param rseat
     * @return
     */
    public OpClickPingBack addRseat(String rseat) {
        addItem(PingBackParams.Keys.RSEAT, rseat);
        return this;
    }

    /**
     * count	   否	String	不需要关注数据
     * 用于表示滚动轮播过程中的播放sort
     *
     * @param count
     * @return
     */
    public OpClickPingBack addCount(String count) {
        addItem(PingBackParams.Keys.COUNT, count);
        return this;
    }

    /**
     * c1	     是	String	需要关注数据
     * 用于描述不同的ugc和专辑，最小维度到剧集级别
     * ep_id,file_id,album_id,list_id,audio_id
     *
     * @param c1
     * @return
     */
    public OpClickPingBack addC1(String c1) {
        addItem(PingBackParams.Keys.C1, c1);
        return this;
    }

    /**
     * r		   否	String	不需要关注数据
     *
     * @param r
     * @return
     */
    public OpClickPingBack addR(String r) {
        addItem(PingBackParams.Keys.R, r);
        return this;
    }
}
