package com.selrabex.video.data.model;

/**
 * Display types produced from genre by OpEpg.getVideoTypeByGenre. Compare with TextUtils.equals.
 */
public interface OpVideoType {
    /**
     * Episode type
     */
    String VIDEO_TYPE_EPISODE = "type_episode";

    /**
     * Single episode type
     */
    String VIDEO_TYPE_SINGLE = "type_single";
    /**
     * Variety episode type
     */
    String VIDEO_TYPE_SOURCE = "type_source";
    /**
     * Variety episode type with no image,纪实，资讯，教育，生活
     */
    String VIDEO_TYPE_SOURCE_NO_IMAGE = "type_source_no_image";
}
