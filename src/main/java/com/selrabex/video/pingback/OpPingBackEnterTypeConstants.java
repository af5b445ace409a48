/*
 * Defines six int codes for the pingback enter type, and each code's value equals the number in
 * its name.
 */
package com.selrabex.video.pingback;

/**
 * Ping back进入类型常量类
 */
public class OpPingBackEnterTypeConstants {
    /**
     * 全局Joint跳转
     */
    public static final int ENTER_TYPE_100001 = 100001;

    /**
     * 全局Activity跳转
     */
    public static final int ENTER_TYPE_100002 = 100002;

    /**
     * 颠覆层
     */
    public static final int ENTER_TYPE_100003 = 100003;

    /**
     * 易用性
     */
    public static final int ENTER_TYPE_100004 = 100004;

    public static final int ENTER_TYPE_100005 = 100005;


    public static final int ENTER_TYPE_100006 = 100006;

}
