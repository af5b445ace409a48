/*
 * Wraps an album CMS record and a video CMS record, and answers display and playback queries by
 * reading one of them, falling back to the other when the first is null or its field is empty.
 * Most derived getters are marked not to serialize, so the JSON from toString carries the album
 * and video objects, nulls included. Genre drives the UI type: getGenre feeds getVideoTypeByGenre,
 * and the is*Type checks compare its result with OpVideoType constants. Episode helpers read the
 * video's episode id either as a yyyy-MM-dd date or as a number. equals and hashCode turn on the
 * video, with the album compared only when both sides have one.
 */
package com.selrabex.video.data.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.selrabex.video.player.model.OpPlayData;
import com.selrabex.video.utils.ListUtils;
import com.selrabex.video.utils.LogUtils;
import com.selrabex.video.utils.OpStringUtils;
import com.selrabex.video.utils.OpTimeUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class OpEpg {
    private static final String TAG = "OpEpg";

    public  OpEpg() {
    }

    /**
     * Copies the two references, so the new object shares the same CMS instances as the source. A
     * null source gives two fresh empty CMS objects. A source whose album or video is null passes
     * that null on.
     */
    public  OpEpg(OpEpg epg) {
        if  (epg == null) {
            this.album = new CMS();
            this.video = new CMS();
        } else {
            this.album = epg.getAlbum();
            this.video = epg.getVideo();
        }
    }

    // 合集对象
    public CMS album;
    // 视频对象
    public CMS video;

    public  CMS getAlbum() {
        return album;
    }

    public  void setAlbum(CMS album) {
        this.album = album;
    }

    public  CMS getVideo() {
        return video;
    }

    public  void setVideo(CMS video) {
        this.video = video;
    }

    @Override
       public  String toString() {
        // WriteMapNullValue keeps null album or video in the output as explicit nulls instead of
        // dropping the key.
        return JSON.toJSONString(this, SerializerFeature.WriteMapNullValue);
    }

    @JSONField(serialize = false)
    public  String getAlbumId() {
        String albumId = "";
        // The album's doc_id comes first and the video's is the fallback. The result is "" only
        // when both are null or empty.
        if  (album != null && !TextUtils.isEmpty(album.doc_id)) {
            albumId = album.doc_id;
        } else if  (video != null && !TextUtils.isEmpty(video.doc_id)) {
            albumId = video.doc_id;
        }

        return albumId;
    }

    @JSONField(serialize = false)
    public  String getAlbumAssetRecommendClass() {
        String albumAssetRecommendClass = "";
        if  (album != null && !TextUtils.isEmpty(album.assetrecommendclass)) {
            albumAssetRecommendClass = album.assetrecommendclass;
        } else if  (video != null && !TextUtils.isEmpty(video.assetrecommendclass)) {
            albumAssetRecommendClass = video.assetrecommendclass;
        }

        return albumAssetRecommendClass;
    }

    @JSONField(serialize = false)
    public  String getVideoAssetRecommendClass() {
        String videoAssetRecommendClass = "";
        // This is the video-first mirror of getAlbumAssetRecommendClass: the same two fields are
        // read in the opposite order.
        if  (video != null && !TextUtils.isEmpty(video.assetrecommendclass)) {
            videoAssetRecommendClass = video.assetrecommendclass;
        } else if  (album != null && !TextUtils.isEmpty(album.assetrecommendclass)) {
            videoAssetRecommendClass = album.assetrecommendclass;
        }

        return videoAssetRecommendClass;
    }

    @JSONField(serialize = false)
    public  String getAlbumSummaryShort() {
        String albumSummaryShort = "";
        if  (album != null && !TextUtils.isEmpty(album.summary_short)) {
            albumSummaryShort = album.summary_short;
        } else if  (video != null && !TextUtils.isEmpty(video.summary_short)) {
            albumSummaryShort = video.summary_short;
        }

        return albumSummaryShort;
    }

    @JSONField(serialize = false)
    public  String getVideoSummaryShort() {
        String videoSummaryShort = "";
        if  (video != null && !TextUtils.isEmpty(video.summary_short)) {
            videoSummaryShort = video.summary_short;
        } else if  (album != null && !TextUtils.isEmpty(album.summary_short)) {
            videoSummaryShort = album.summary_short;
        }

        return videoSummaryShort;
    }

    /**
     * 优先取视频的 product_code，没有时取专辑的
     * @return
     */
    @JSONField(serialize = false)
    public String getProductCode() {
        String productCode = "";
        if (video != null && !TextUtils.isEmpty(video.getProduct_code())) {
            productCode = video.getProduct_code();
        } else if (album != null && !TextUtils.isEmpty(album.getProduct_code())) {
            productCode =  album.getProduct_code();
        }

        return productCode;
    }

    @JSONField(serialize = false)
    public String getProductCodeAlbumFirst() {
        String productCode = "";
        // Unlike getProductCode, the album branch only checks for null, so an empty album code
        // wins. For example, album "" and video "P1" return "", not "P1".
        if (album != null && album.getProduct_code() != null) {
            productCode = album.getProduct_code();
        }else if  (video != null && !TextUtils.isEmpty(video.getProduct_code())) {
            productCode = video.getProduct_code();
        }

        return productCode;
    }

    @JSONField(serialize = false)
    public String getVideoId() {

        String videoId = "";
        // The result is "" only when video is null; a null doc_id on a present video is returned
        // as null.
        if  (video != null) {
            videoId = video.doc_id;
        }
        return videoId;
    }

    @JSONField(serialize = false)
    public String getAlbumTitle() {
        String albumTitle;
        // An empty album title falls back to the video title. That title is returned as is, so it
        // may be null.
        if(album != null){
            albumTitle = album.title;
            if(TextUtils.isEmpty(albumTitle)){
                albumTitle = video == null ? "" : video.title;
            }
        }else{
            albumTitle = video == null ? "" : video.title;
        }

        return albumTitle;
    }

    @JSONField(serialize = false)
    public String getVideoTitle() {

        String videoName = "";
        if  (video != null) {
            videoName = video.title;
        }

        return videoName;
    }

    /**
     * 复制当前 epg 并包装成播放数据
     * @return
     */
    public OpPlayData convert() {
        // The copy is shallow: later setAlbum or setVideo calls on this object do not reach the
        // play data, but changes inside the shared CMS objects do.
        OpEpg copyEpg = new OpEpg(this);
        OpPlayData playData = new OpPlayData();
        playData.setData(copyEpg);
        return playData;
    }

    /**
     * 判断是专辑还是单集
     * @return
     */
    @JSONField(serialize = false)
    public boolean isAlbum(){
        // The album must exist and report itself as a package. A non-null album alone does not
        // make this true.
        return this.album != null && this.album.isPackage();
    }

    /**
     * 获取专辑图片地址，专辑没有时取视频图片
     *
     * @return
     */
    @JSONField(serialize = false)
    public  String getAlbumImageUrl(CmsPictureSize size) {
        String url = "";
        if  (album != null) {
            url = album.getAlbumImageUrl(size);
            // An album without an image for this size falls back to the video's image.
            if  (TextUtils.isEmpty(url) && video != null) {
                url = video.getVideoImageUrl(size);
            }
        } else {
            if  (video != null) {
                url = video.getVideoImageUrl(size);
            }
            // This error is logged whenever album is null, even when the video supplied a URL.
            LogUtils.e(TAG, "getAlbumPosterPic: album is null");
        }

        return url;
    }

    /**
     * 获取视频图片地址
     *
     * @return
     */
    @JSONField(serialize = false)
    public  String getVideoImageUrl(CmsPictureSize size) {
        String url = "";
        if  (video != null) {
            url = video.getVideoImageUrl(size);
        } else {
            LogUtils.e(TAG, "getVideoImageUrl: video is null");
        }

        return url;
    }

    /**
     * 判断两个Epg是否相等
     * @param obj
     * @return
     */
    @Override
       public boolean equals(Object obj) {
        // The identity check also makes an instance with a null video equal to itself. Two
        // distinct instances with a null video never compare equal.
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        OpEpg epg = (OpEpg) obj;
        // A null album on either side counts as a match. The videos must be non-null and equal,
        // which keeps equal objects consistent with the video-only hashCode.
        return (album == null || epg.album == null || album.equals(epg.album))
                && video != null && video.equals(epg.video);
    }

    @Override
       public int hashCode() {
        // Only the video is hashed: a one-element array gives 31 plus the video's hash, or 31 when
        // it is null.
        return Arrays.hashCode(new Object[]{video});
    }

    @JSONField(serialize = false)
    public String getEpisodeId(){
        return video == null ? "" : video.getEpisodeId();
    }

    @JSONField(serialize = false)
    public int getEpisodeIdInteger(){
        int episodeIdInteger = 0;
        // An empty episode id gives 0 without parsing. Otherwise OpStringUtils.parseInt decides
        // the result.
        String order = getEpisodeId();
        if(TextUtils.isEmpty(order)){
            LogUtils.e(TAG, "getEpisodeIdInteger: order is empty!");
        }else {
            episodeIdInteger = OpStringUtils.parseInt(order);
        }
        return episodeIdInteger;
    }

    private final String TAG_EPISODE = "4";

    /**
     * episodeId 按 yyyy-MM-dd 解析出的时间，解析失败时取集数
     * @return
     */
    @JSONField(serialize = false)
    public long getEpisodeIdTimeLong(){
        String episodeId = getEpisodeId();
        long time = 0L;
        if(TextUtils.isEmpty(episodeId)){
            LogUtils.e(TAG, "getEpisodeIdTimeLong: episodeId is empty!");
        }else{
            // The episode id is tried as a yyyy-MM-dd date first. If transformTime gives zero or
            // less, for example for a plain number such as "12", the episode number 12 is returned
            // instead. The result is therefore either a time value or an episode number.
            time = OpTimeUtils.transformTime(episodeId,"yyyy-MM-dd");
            if(time <= 0){
                time = getEpisodeIdInteger();
            }
        }
        return time;
    }

    @JSONField(serialize = false)
    public long getEpisodeIdDateType(){
        String episodeId = getEpisodeId();
        long time = 0L;
        if(TextUtils.isEmpty(episodeId)){
            LogUtils.e(TAG, "getEpisodeIdTimeLong: episodeId is empty!");
        }else{
            // Same date parse as getEpisodeIdTimeLong but with no numeric fallback, so non-date
            // ids yield whatever transformTime returns.
            time = OpTimeUtils.transformTime(episodeId,"yyyy-MM-dd");
        }
        return time;
    }

    @JSONField(serialize = false)
    public String getProviderId(){
        return video == null ? "" : video.getProviderId();
    }

    @JSONField(serialize = false)
    public String getProviderAssetId(){
        return video == null ? "" : video.getProviderAssetId();
    }

    @JSONField(serialize = false)
    public String getScore(){
        String score;
        // An album value is used only when non-empty. Otherwise the video's value is returned even
        // if it is empty or null, so this can return null, unlike getAlbumAssetRecommendClass.
        if (album != null && !TextUtils.isEmpty(album.assetrecommendclass)) {
            score = album.assetrecommendclass;
        } else if (video != null) {
            score = video.assetrecommendclass;
        } else {
            LogUtils.e(TAG, "getScore:  album and video is null");
            score = "";
        }
        return score;
    }

    @JSONField(serialize = false)
    public String getLastUpdate(){

        String lastUpdate = "";
        // Album first, then video. The log fires whenever neither has a non-empty value, including
        // when both objects exist.
        if(album != null && !TextUtils.isEmpty(album.getLastupdate())){
            lastUpdate = album.getLastupdate();
        } else if(video != null && !TextUtils.isEmpty(video.getLastupdate())){
            lastUpdate = video.getLastupdate();
        } else{
            LogUtils.e(TAG, "getLastUpdate:  album and video is null");
        }
        return lastUpdate;
    }

    /**
     * 当前epg的展示UI类型
     * @return
     */
    @JSONField(serialize = false)
    public boolean isEpisodeType(){
       // getVideoTypeByGenre always returns one of the four OpVideoType constants, so exactly one
       // of these four is*Type checks is true for any epg.
       return TextUtils.equals(OpVideoType.VIDEO_TYPE_EPISODE, getVideoType());
    }

    @JSONField(serialize = false)
    public boolean isSingleType(){
        return TextUtils.equals(OpVideoType.VIDEO_TYPE_SINGLE, getVideoType());
    }

    @JSONField(serialize = false)
    public boolean isSourceWithImageType(){
        return TextUtils.equals(OpVideoType.VIDEO_TYPE_SOURCE, getVideoType());
    }

    @JSONField(serialize = false)
    public boolean isSourceNoImageType(){
        return TextUtils.equals(OpVideoType.VIDEO_TYPE_SOURCE_NO_IMAGE, getVideoType());
    }

    @JSONField(serialize = false)
    public long getLength(){
        return video != null ? video.getLength() : 0L;
    }

    @JSONField(serialize = false)
    public  String getRunTime(){
        return video != null ? video.getRun_time() : "";
    }

    /**
     * 获取epg的流派
     *
     * @return
     */
    @JSONField(serialize = false)
    public  String getGenre() {
        String genre = "";
        // The album's genre wins when non-empty. The video's genre is used only as a fallback.
        if  (album != null && !TextUtils.isEmpty(album.getGenre())) {
            genre = album.getGenre();
        } else if  (video != null && !TextUtils.isEmpty(video.getGenre())) {
            genre = getVideo().getGenre();
        }

        return genre;
    }

    /**
     * @return 获取当前Epg 的类型
     * 1. video_type:专辑类型,可取值:电视剧,电影,综艺,少儿,纪实,教育,资讯,生活
     * tv(1),film(2),variety(3),record(4),information(5),education(6),child(7),life(8)
     */
    @JSONField(serialize = false)
    public  String getVideoType() {
        return getVideoTypeByGenre();
    }

    @JSONField(serialize = false)
    private  String getVideoTypeByGenre() {
        String videoType;

        // The genre may come from either album or video through getGenre. Album genre empty and
        // video genre "3" gives VIDEO_TYPE_SOURCE.
        String genreValue = getGenre();
        if  (TextUtils.isEmpty(genreValue)) {
            LogUtils.e(TAG, "getVideoTypeByGenre: genre is empty,set OpVideoType.VIDEO_TYPE_FILM ");
            // With no genre at all, the result is the single-item type, the same as the default
            // branch below.
            videoType = OpVideoType.VIDEO_TYPE_SINGLE;
        } else {
            switch  (genreValue) {
                // Genres "1" and "7" give the episode list UI; "2" gives single; "3" gives source
                // with images; "4", "5", "6" and "8" give source without images. Any other value,
                // such as "9", falls to single.
                case  OpGenreType.VIDEO_GENRE_TV:
                case  OpGenreType.VIDEO_GENRE_CHILD:
                    videoType = OpVideoType.VIDEO_TYPE_EPISODE;
                    break;
                case  OpGenreType.VIDEO_GENRE_FILM:
                    videoType = OpVideoType.VIDEO_TYPE_SINGLE;
                    break;
                case  OpGenreType.VIDEO_GENRE_VARIETY:
                    videoType = OpVideoType.VIDEO_TYPE_SOURCE;
                    break;
                case  OpGenreType.VIDEO_GENRE_RECORD:
                case  OpGenreType.VIDEO_GENRE_INFORMATION:
                case  OpGenreType.VIDEO_GENRE_EDUCATION:
                case  OpGenreType.VIDEO_GENRE_LIFE:
                    videoType = OpVideoType.VIDEO_TYPE_SOURCE_NO_IMAGE;
                    break;
                default:
                    videoType = OpVideoType.VIDEO_TYPE_SINGLE;
                    break;
            }
        }

        return videoType;
    }

    /**
     * 获取Epg 的主演列表
     *
     * @return
     */
    @JSONField(serialize = false)
    public  List<String> getActorList() {
        // Album list first, then video list, then Collections.emptyList(). That last list is
        // immutable, so callers must not add to a result that may be it. The host, guest, tag and
        // director getters below follow the same pattern.
        return album != null && !ListUtils.isEmpty(album.getActors()) ?
                album.getActors() :
                (video != null && !ListUtils.isEmpty(video.getActors()) ?
                        video.getActors() :
                        Collections.emptyList());
    }

    /**
     * 获取Epg 的导演列表
     *
     * @return
     */
    @JSONField(serialize = false)
    public  List<String> getDirectorList() {

        return album != null && !ListUtils.isEmpty(album.getDirector()) ?
                album.getDirector() :
                (video != null && !ListUtils.isEmpty(video.getDirector()) ?
                        video.getDirector() :
                        Collections.emptyList());
    }

    /**
     * 获取主持列表
     *
     * @return
     */
    @JSONField(serialize = false)
    public  List<String> getHostList() {
        return album != null && !ListUtils.isEmpty(album.getHost()) ?
                album.getHost() :
                (video != null && !ListUtils.isEmpty(video.getHost()) ?
                        video.getHost() :
                        Collections.emptyList());
    }

    /**
     * 获取嘉宾列表
     *
     * @return
     */
    @JSONField(serialize = false)
    public  List<String> getGuestList() {
        return album != null && !ListUtils.isEmpty(album.getGuest()) ?
                album.getGuest() :
                (video != null && !ListUtils.isEmpty(video.getGuest()) ?
                        video.getGuest() :
                        Collections.emptyList());
    }

    /**
     * 获取标签
     *
     * @return
     */
    @JSONField(serialize = false)
    public  List<String> getTagList() {
        return album != null && !ListUtils.isEmpty(album.getTags()) ?
                album.getTags() :
                (video != null && !ListUtils.isEmpty(video.getTags()) ?
                        video.getTags() :
                        Collections.emptyList());
    }

    /**
     * 获取语言类型
     *
     * @return
     */
    @JSONField(serialize = false)
    public  List<String> getLanguages() {
        // Languages come from the video only; the album is never consulted.
        return video != null && !ListUtils.isEmpty(video.getLanguages()) ?
                video.getLanguages() :
                Collections.emptyList();
    }

    /**
     * 获取当前综艺期数
     *
     * @return
     */
    @JSONField(serialize = false)
    public  int getCount() {
        int count;

        // The chapter is read from the album only; a null album gives "".
        String chapter = getChapter();
        if  (TextUtils.isEmpty(chapter)) {
            if  (album == null) {
                LogUtils.d(TAG, "getCount() album == null");
            }
            // With no chapter, count is 0 when the album is null or flagged as missing episodes.
            // Otherwise it falls back to the latest update number: chapter "" and lastupdate "20"
            // give 20.
            if  (album == null || album.isSerial_missing()) {
                LogUtils.e(TAG, "getCount: chapter is empty!");
                count = 0;
            } else {
                // 没有总集数时取最新期数
                count = OpStringUtils.parseInt(album.getLastupdate());
            }
        } else{
            count = OpStringUtils.parseInt(chapter);
        }

        return count;
    }

    @JSONField(serialize = false)
    private  String getChapter() {
        return album == null ? "" : album.getChapter();
    }

    /**
     * 获取年份
     *
     * @return
     */
    @JSONField(serialize = false)
    public  String getYear() {
        // Unlike the other text getters, this returns null rather than "" when neither source has
        // a year.
        return album != null && !TextUtils.isEmpty(album.getYear()) ?
                album.getYear() :
                (video != null && !TextUtils.isEmpty(video.getYear()) ?
                        video.getYear() :
                        null);
    }

    /**
     * 未完结 true，已完结 false，album 为空时返回 null
     *
     * @return
     */
    @JSONField(serialize = false)
    public  Boolean isSerialMissing() {
        // The result is tri-state: null when there is no album, otherwise whether lastupdate and
        // chapter differ. For example, lastupdate "20" and chapter "30" give true, and both "30"
        // give false.
        Boolean result = null;
        if  (album != null) {
            try {
                // Integer.parseInt throws on null, empty or non-numeric text, so any such value
                // lands in the catch branch.
                int lastUpdate = Integer.parseInt(album.getLastupdate());
                int chapter = Integer.parseInt(album.getChapter());

                if  (lastUpdate == chapter) {
                    result = false;
                } else {
                    result = true;
                }
            } catch  (Exception e) {
                // An empty lastupdate, a non-empty but unparsable chapter, or the missing flag
                // means true. The remaining case is a non-empty lastupdate with an empty chapter
                // and no flag.
                if  (TextUtils.isEmpty(album.getLastupdate()) || !TextUtils.isEmpty(album.getChapter()) || album.isSerial_missing()) {
                    result = true;
                } else {
                    // This mutates the album: lastupdate "12" with chapter "" stores "12" as the
                    // chapter and returns false. A later getCount then reads 12 from the chapter.
                    album.setChapter(album.getLastupdate());
                    result = false;
                }
            }
        }

        return result;
    }

    /**
     * 重置 album 与 video 的配置属性
     */
    @JSONField(serialize = false)
    public  void resetConfigValue() {
        // Each side is reset independently and null sides are skipped, so a half-filled epg is
        // fine.
        if  (album != null) {
            album.resetConfigValue();
        }

        if  (video != null) {
            video.resetConfigValue();
        }
    }

    @JSONField(serialize = false)
    public List<String> getAlbumImageUrlList(){
        // The album and video image lists are kept separate, with no fallback between them; a null
        // side yields an immutable empty list.
        return album != null ? album.getAlbumImageUrlList() : Collections.emptyList();
    }

    @JSONField(serialize = false)
    public List<String> getVideoImageUrlList(){
        return video != null ? video.getVideoImageUrlList() : Collections.emptyList();
    }
}
