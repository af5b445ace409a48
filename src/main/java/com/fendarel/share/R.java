package com.fendarel.share;

/**
 * <p>file：R.java</p>
 * <p>desc：主要用于存放资源文件和ID</p>
 *
 */
public final class R {
    /**
     * 定义的字符串
     */
    public static final class string{
        public static final int app_name =     0x7c090000;
    }

    /**
     * 定义的属性
     */
    public static final class styleable {
    }
}
