/*
 * Holds integer codes for subject page layouts and for the two list item styles that views switch
 * on.
 */
package com.selrabex.video.subject.view;

public interface OpSubjectStyle {
    int PAGE_HORIZONTAL_LIST_IMAGE = 0x01;
    int PAGE_WINDOW_VERTICAL_LIST_IMAGE = 0x02;
    int PAGE_WINDOW_VERTICAL_LIST_NO_IMAGE = 0x03;

    int ITEM_HAVE_IMAGE = 0x64;
    int ITEM_NO_IMAGE = 0x65;


}
