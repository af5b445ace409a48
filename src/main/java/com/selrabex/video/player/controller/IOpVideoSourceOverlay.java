package com.selrabex.video.player.controller;

public interface IOpVideoSourceOverlay {

    String getSourceImg();

    boolean isSourceImgShown();

    /**
     * sourceImgUrl is an image URL; the mini overlay loads it on the next show().
     */
    void setSourceImg(String sourceImgUrl);
}
