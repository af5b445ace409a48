/*
 * Contract for list item views: setData binds one item of type T, and clearItem empties the view.
 */
package com.selrabex.video.share.widget;

public interface IItemView<T> {

    void setData(T data);

    void clearItem();
}
