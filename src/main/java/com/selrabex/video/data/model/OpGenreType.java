package com.selrabex.video.data.model;

/**
 * 流派类型，来自video的字段genre
 * 1. video_type:专辑类型,可取值:电视剧,电影,综艺,少儿,纪实,教育,资讯,生活
 *  tv(1),film(2),variety(3),record(4),information(5),education(6),child(7),life(8)
 */
public interface OpGenreType {
    /**
     * 电视剧
     */
    String VIDEO_GENRE_TV = "1";
    /**
     * 电影
     */
    String VIDEO_GENRE_FILM = "2";
    /**
     * 综艺
     */
    String VIDEO_GENRE_VARIETY = "3";
    /**
     * 纪实
     */
    String VIDEO_GENRE_RECORD = "4";
    /**
     * 资讯
     */
    String VIDEO_GENRE_INFORMATION = "5";
    /**
     * 教育
     */
    String VIDEO_GENRE_EDUCATION = "6";
    /**
     * 少儿
     */
    String VIDEO_GENRE_CHILD = "7";
    /**
     * 生活
     */
    String VIDEO_GENRE_LIFE = "8";
}
