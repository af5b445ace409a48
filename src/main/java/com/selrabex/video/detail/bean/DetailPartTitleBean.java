/*
 * Holds one section title, set once in the constructor; there is no setter.
 */
package com.selrabex.video.detail.bean;

/**
 * 详情页分区标题数据
 */
public class DetailPartTitleBean {
    private String title;

    public DetailPartTitleBean(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
