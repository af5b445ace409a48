/*
 * Maps picture sizes to positions in CMS comma-separated poster lists; the entries at 100 and 101
 * resolve only in lists that long.
 */
package com.selrabex.video.data.model;

/**
 * Cms系统图片接口获取索引
 *
 */
public enum CmsPictureSize {

    SIZE_270_380(0),
    SIZE_373_133(1),
    SIZE_480_270(2),
    SIZE_1080_1593(3),
    SIZE_390_520(4),
    SIZE_750_422(5),
    SIZE_382_255(6),

    SIZE_CONFIG_480_270(100),
    SIZE_CONFIG_183_253(101),

    ;


    private int index;


    CmsPictureSize(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
