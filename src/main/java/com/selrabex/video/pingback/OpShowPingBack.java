package com.selrabex.video.pingback;

/**
 * 后显Ping back实现
 *
 */
public class OpShowPingBack extends OpPingBack{
    private final String TAG = "Op/OpShowPingBack";
    /**
     * Being static, this value is shared by every instance and starts empty. It is read only at
     * construction, so an update affects only pingbacks created after it, not ones already built.
     */
    private static String tabSrc = "";

    public OpShowPingBack(String type) {
        super(type);
    }

    @Override
    protected void addCommonParams() {
        // Every show pingback starts with t set to "21" and tabsrc set to the current tabSrc.
        // Chained addC1, addBlock, addQTcurl and addQPid calls then fill the rest before post.
        addItem(PingBackParams.Keys.T, "21");
        addItem(PingBackParams.Keys.TABSRC, tabSrc);
    }

    public static void updateTabSrc(String pingBackTabSrc){
        tabSrc = pingBackTabSrc;
    }

    /**
     * 类型说明文档（TypePoster）	，
     * 用于描述合并策略中不同级别上报维度数据
     * @param c1
     * @return
     */
    public OpShowPingBack addC1(String c1) {
        addItem(PingBackParams.Keys.C1,c1);
        return this;
    }

    /**
     * img : 无block值 后显上报时不用。
     * text ：左起从1开始
     *
     * @param block
     * @return
     */
    public OpShowPingBack addBlock(String block){
        addItem(PingBackParams.Keys.BLOCK,block);
        return this;
    }

    /**
     * 用于反查到业务方item类型维度
     * @param qtCurl
     * @return
     */
    public OpShowPingBack addQTcurl(String qtCurl){
        addItem(PingBackParams.Keys.QTCURL,qtCurl);
        return this;
    }

    /**
     * 用于描述分类级别数据。
     * 业务方提供：分类API获取的content.id数据（string）
     *
     * @param qpid
     * @return
     */
    public OpShowPingBack addQPid(String qpid){
        addItem(PingBackParams.Keys.QPID,qpid);
        return this;
    }
}
