/*
 * Holds, in the nested Keys class, the string names used as keys in pingback parameter maps.
 * OpClickPingBack and OpShowPingBack pass them to OpPingBack.addItem, and the finished map goes to
 * PingBackSender. Only constants are declared, with no logic. HashMap compares each key as an
 * exact, case-sensitive string, so a key added twice keeps only its last value.
 */
package com.selrabex.video.pingback;

/**
 * ping back参数类
 */
public class PingBackParams {

    /**
     * ping back参数key类
     */
    public static class Keys {

        /**
         * 数据类型(详情页、专辑页为：21)
         * 详情页对应页面区域
         */
        public static final String T = "t";

        /**
         * 上报的事件
         */
        public static final String E = "e";

        /**
         * pingback发生页面前序页面
         */
        public static final String RPAGE = "rpage";

        /**
         * 描述页面中发生区域
         */
        public static final String BLOCK = "block";

        /**
         * 描述区域中计算的内容
         */
        public static final String RSEAT = "rseat";

        /**
         * OpClickPingBack seeds this key with an empty string in addCommonParams, so every click
         * pingback carries r. A later addR replaces that value because the map put overwrites it.
         */
        public static final String R = "r";

        /**
         * 用于描述最小分类维度（GenreType）
         */
        public static final String C1 = "c1";

        /**
         * 描述详情页维度反查到业务方类型维度
         */
        public static final String QTCURL = "qtcurl";

        /**
         * 用于描述分类级别数据
         */
        public static final String QPID = "qpid";

        /**
         * 用于描述数据类型
         */
        public static final String RT = "rt";

        /**
         * count
         */
        public static final String COUNT = "count";

        /**
         * 请求类型(上报行为为：t=2)
         */
        public static final String CT = "ct";

        /**
         * 平台来源
         */
        public static final String HT = "ht";

        /**
         * app版本(即客户端版本)
         */
        public static final String QY_PRV = "qy_prv";

        /**
         * 详情页维度TAB来源标识
         */
        public static final String TABSRC = "tabsrc";

        /**
         * 合并策略接口数据标识
         */
        public static final String A = "a";

        /**
         * 合并策略接口数据标识
         */
        public static final String S3 = "s3";

        /**
         * 合并策略接口数据标识
         */
        public static final String S2 = "s2";

        /**
         * 合并策略接口数据标识（PlayMode）
         */
        public static final String STATE1 = "state1";

        /**
         * 合并策略接口数据标识
         */
        public static final String TIME1 = "time1";

        /**
         * 合并策略接口数据标识
         */
        public static final String TIME2 = "time2";

        /**
         * 合并策略接口数据标识（GenreType）
         */
        public static final String C2 = "c2";

        /**
         * 合并策略接口数据标识，用于描述最小分类维度（GenreType）
         */
        public static final String S1 = "s1";

        /**
         * LAUNCHER and PLAYER hold lowercase literals equal to their own names. As with every key
         * here, the literal itself is the name written into the map.
         */
        public static final String LAUNCHER = "launcher";

        public static final String PLAYER = "player";

        /**
         * PlayMode
         */
        public static final String PLAY_MODE = "playmode";

        /**
         * This literal keeps an underscore, like push_hu and news_type, while most keys here run
         * words together. Callers should use the constant rather than retyping the string.
         */
        public static final String IS_WINDOW = "is_window";

        public static final String SDKV = "sdkv";

        /**
         * 播放来源
         */
        public static final String PT = "pt";

        /**
         * 播放器类型
         */
        public static final String TD = "td";

        /**
         * 视频播放的容器
         */
        public static final String VIDTD = "vidtd";

        /**
         * 广告播放容器
         */
        public static final String ADTD = "adtd";

        /**
         * 入口类型(01-首页 02-我的 03-消息)
         */
        public static final String FROM = "from";

        /**
         * 入口来源播放标识，播放标识为入口组件标识；首页点击更新为（29）
         */
        public static final String FROMC1 = "fromc1";

        /**
         * 入口来源播放标识，播放标识为入口区域标识；首页点击更新为（2）
         */
        public static final String FROMRA = "fromra";

        /**
         * 入口来源播放标识，播放标识为入口区域序列；首页点击更新为入口该来源播放区域内位置
         */
        public static final String FROMRAVD = "fromravd";

        /**
         * 入口播放类型 （1：整集播放，2：片花播放）
         */
        public static final String VV_FROM = "vvfrom";

        /**
         * 合并策略接口数据标识
         * 区分剧集 收藏记录 观看历史
         * 1 代表收藏 2 代表观看历史 3 代表剧集
         */
        public static final String ISCHLST = "ischlst";

        /**
         * 是否是历史记录(0,1)
         */
        public static final String ISHIS = "ishis";

        /**
         * ST is the literal "st" and is unrelated to STATE1, whose key is "state1".
         */
        public static final String ST = "st";

        /**
         * HCDN开关
         */
        public static final String HCDN = "hcdn";

        /**
         * CONTINUEID is stored as the single lowercase word "continueid".
         */
        public static final String CONTINUEID = "continueid";

        /**
         * PLID 是播放队列id，点播场景 名称规则为UserID_AlbumID；直播场景 名称规则为SPorID_tvid
         */
        public static final String PLID = "plid";

        // Player
        // ==========================================================

        /**
         * 广告次数
         */
        public static final String ADCOUNT = "adcount";

        /**
         * TM, TO and ALLTM sit under the Player group. TM and ALLTM are different keys, so a map
         * may hold both.
         */
        public static final String TM = "tm";

        public static final String TO = "to";

        public static final String ALLTM = "alltm";

        /**
         * 是否是广告
         */
        public static final String ISAD = "isad";

        /**
         * Flash(清晰度)
         */
        public static final String FLASH = "flash";

        /**
         * RA and RAVD share suffixes with FROMRA and FROMRAVD but are separate keys, so "ra" and
         * "fromra" can both appear in one map.
         */
        public static final String RA = "ra";

        public static final String RAVD = "ravd";

        /**
         *重试次数
         */
        public static final String RETRYED = "retryed";

        /**
         * 拖动时间
         */
        public static final String SEEKTIME = "seektime";

        /**
         * 结束时间
         */
        public static final String ENDTP = "endtp";

        // Stat
        // ==========================================================

        /**
         * 新闻类型 u
         */
        public static final String NEWS_TYPE = "news_type";

        /**
         * 推送的消息ID
         */
        public static final String PUSH_HU = "push_hu";

        /**
         * 展示消息的产品
         */
        public static final String PUSH_PU = "push_pu";

        /**
         * 收入来源
         */
        public static final String INCOMESRC = "incomesrc";
    }
}
