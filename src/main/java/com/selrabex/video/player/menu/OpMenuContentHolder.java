/*
 * Pairs a menu content with a tag and a type, all fixed at construction. The tag and the content
 * have getters; the type has none.
 */
package com.selrabex.video.player.menu;

/**
 * 菜单内容的包装：标签、类型和被包装的内容
 */
public class OpMenuContentHolder {
    private final String mTag;
    private final int mType;
    private final IOpMenuContent<?, ?> mContent;

    public OpMenuContentHolder(String tag, int type, IOpMenuContent<?, ?> content) {
        mTag = tag;
        mType = type;
        mContent = content;
    }

    public IOpMenuContent<?, ?> getWrappedContent() {
        return mContent;
    }

    public String getTag() {
        return mTag;
    }
}
