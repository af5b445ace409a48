/*
 * Contract for a detail-page view that reports its type and binds data at a position.
 */
package com.selrabex.video.detail;

/**
 * 详情页View的接口
 */
public interface DetailViewInterface<T> extends DetailViewTypeInterface{

    int getViewType();

    void onBindViewHolder(T t, int layoutPosition);

}
