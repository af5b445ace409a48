/*
 * Models one CMS video or album record mapped from JSON and identified by doc_id. Poster fields
 * hold comma-separated image URLs, and the image getters pick one by the index of a
 * CmsPictureSize; getLength parses run_time into seconds. Getters marked @JSONField(serialize =
 * false) are kept out of toString's JSON so that derived values do not appear as extra keys, and
 * several getters turn null or empty strings into "". The horz_img, vert_img and operations_desc
 * fields are read by CmsDataParseTools and cleared by resetConfigValue.
 */
package com.selrabex.video.data.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.selrabex.video.utils.ListUtils;
import com.selrabex.video.utils.LogUtils;
import com.selrabex.video.utils.OpStringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CMS {

    private final String TAG = "Op/CMS";

    //CMS视频信息
    public String doc_id;
    public String doc_type;
    public String provider_id;
    public String name;
    public String title;
    public String description;
    public String logo_url;
    public String ispackage; //判断是否为合集
    public String year;//年份
    public String lastupdatemode;
    public String episode_id;
    private String operations_desc;
    private List<String> genre;
    private String lastupdate;
    private String horz_img;
    private String vert_img;
    private List<String> actors;
    private List<String> languages;
    public List<String> director;
    private List<String> host;
    private List<String> guest;
    private List<String> tags;
    private String chapter;
    public String country_of_origin;
    private String run_time;
    public String summary_short;
    public String assetrecommendclass;

    /**
     * Stored already cut to its first comma-separated value by setProduct_code.
     */
    private String product_code; //产品包
    public String paymark;//付费标志
    public boolean isfree;//是否免费
    public double suggested_price;//原价
    public double promotionprice;//促销价
    private boolean serial_missing;
    public String packageposterboard;//海报图
    public String posterboard;
    //CMS分集信息
    public String provider_asset_id;

    //是否为空对象
    @JSONField(serialize = false)
    public boolean isNull() {
        // Only a null doc_id counts as empty; an empty-string doc_id does not.
        boolean ret = false;
        if (doc_id == null) {
            ret = true;
        }
        return ret;
    }

    @Override
    public String toString() {
        // WriteMapNullValue keeps unset fields in the output with null values instead of dropping
        // them.
        return JSON.toJSONString(this, SerializerFeature.WriteMapNullValue);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CMS cms = (CMS) o;
        // Equality depends on doc_id alone, and two records whose doc_id is null are equal.
        return TextUtils.equals(cms.doc_id, doc_id);
    }

    @Override
    public int hashCode() {

        // Null and empty doc_id both hash to 0, which stays consistent with equals comparing only
        // doc_id.
        return TextUtils.isEmpty(doc_id) ? 0 : doc_id.hashCode();
    }

    @JSONField(serialize = false)
    public String getEpisodeId() {
        // A null or empty episode_id is returned as ""; getProviderId and getProviderAssetId
        // follow the same rule.
        return TextUtils.isEmpty(episode_id) ? "" : episode_id;
    }

    public String getLastupdate() {
        return TextUtils.isEmpty(lastupdate) ? "" : lastupdate;
    }

    public void setLastupdate(String lastupdate) {
        this.lastupdate = lastupdate;
    }

    public String getProduct_code() {
        // Applies the first-value cut again on read, so "P1,P2" gives "P1".
        return CmsDataParseTools.getFirstProductCodeValue(product_code);
    }

    public void setProduct_code(String product_code) {
        product_code = CmsDataParseTools.getFirstProductCodeValue(product_code);
        this.product_code = product_code;
    }

    @JSONField(serialize = false)
    public String getProviderId() {
        return TextUtils.isEmpty(provider_id) ? "" : provider_id;
    }

    @JSONField(serialize = false)
    public String getProviderAssetId() {
        return TextUtils.isEmpty(provider_asset_id) ? "" : provider_asset_id;
    }

    @JSONField(serialize = false)
    public String getAlbumImageUrl(CmsPictureSize pictureSize) {
        // Returns "" unless the index falls inside the split list: with "a,b,c", SIZE_480_270
        // (index 2) gives "c" while SIZE_390_520 (index 4) gives "". A null pictureSize throws
        // inside the try and is logged, which also gives "".
        String img = "";
        if (!TextUtils.isEmpty(packageposterboard)) {
            try {
                String[] imgs = getImageUrlArray(packageposterboard);
                int index = pictureSize.getIndex();
                if (index >= 0 && index < imgs.length) {
                    img = imgs[index];
                }
            } catch (Exception e) {
                LogUtils.eWithException(e, TAG, "get package poster board failed : ");
            }
        }

        return img;
    }

    @JSONField(serialize = false)
    public String getVideoImageUrl(CmsPictureSize pictureSize) {
        // Same selection as getAlbumImageUrl, but taken from posterboard instead of
        // packageposterboard.
        String img = "";
        if (!TextUtils.isEmpty(posterboard)) {
            try {
                String[] imgs = getImageUrlArray(posterboard);
                int index = pictureSize.getIndex();
                if (index >= 0 && index < imgs.length) {
                    img = imgs[index];
                }
            } catch (Exception e) {
                LogUtils.eWithException(e, TAG, "get poster board failed : ");
            }
        }
        return img;
    }

    @JSONField(serialize = false)
    private String[] getImageUrlArray(String url) {
        // Splits on every comma; String.split drops trailing empty entries, so "a,b," gives two
        // URLs.
        return url.split(",");
    }

    /**
     * Only the exact value "Y" marks an album.
     */
    @JSONField(serialize = false)
    public boolean isPackage() {
        return TextUtils.equals("Y", ispackage);
    }

    @JSONField(serialize = false)
    public long getLength() {
        // Returns 0 for an empty run_time; otherwise the colon-separated parts are read as h:m:s,
        // m:s or bare seconds.
        long seconds = 0L;
        if (TextUtils.isEmpty(run_time)) {
            return seconds;
        }

        String[] array = run_time.split(":");
        // Example: "00:31:12" gives 0*3600 + 31*60 + 12 = 1872 seconds, "04:49" gives 289 and
        // "1105" gives 1105.
        if (array.length == 3) {
            //"00:31:12"
            seconds += (OpStringUtils.parseInt(array[0]) * 60) * 60;
            seconds += OpStringUtils.parseInt(array[1]) * 60;
            seconds += OpStringUtils.parseInt(array[2]);
        } else if (array.length == 2) {
            //"04:49"
            seconds += OpStringUtils.parseInt(array[0]) * 60;
            seconds += OpStringUtils.parseInt(array[1]);
        } else if (array.length == 1) {
            //"1105"
            seconds += OpStringUtils.parseInt(array[0]);
        } else {
            // Any other part count, such as four parts, adds nothing, so the method returns 0.
            LogUtils.e(TAG, "getLength: array.length > 3 ,array.length=", array.length);
        }
        return seconds;
    }

    public String getRun_time() {
        return run_time;
    }

    public void setRun_time(String run_time) {
        this.run_time = run_time;
    }

    public String getGenre() {
        // Only the first genre is exposed; a null or empty list gives "".
        return ListUtils.isEmpty(genre) ? "" : genre.get(0);
    }


    public void setGenre(List<String> list) {
        this.genre = list;
    }

    public List<String> getActors() {
        return actors;
    }

    public void setActors(List<String> actors) {
        this.actors = actors;
    }

    public List<String> getDirector() {
        return director;
    }

    public void setDirector(List<String> director) {
        this.director = director;
    }

    public List<String> getHost() {
        return host;
    }

    public void setHost(List<String> host) {
        this.host = host;
    }

    public List<String> getGuest() {
        return guest;
    }

    public void setGuest(List<String> guest) {
        this.guest = guest;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public List<String> getTags() {
        return tags;
    }

    public List<String> getLanguages() {
        return languages;
    }

    public void setLanguages(List<String> languages) {
        this.languages = languages;
    }

    public String getChapter() {
        return chapter;
    }

    public void setChapter(String chapter) {
        this.chapter = chapter;
    }

    public boolean isSerial_missing() {
        return serial_missing;
    }

    public void setSerial_missing(boolean serial_missing) {
        this.serial_missing = serial_missing;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }


    public String getOperations_desc() {
        return TextUtils.isEmpty(operations_desc) ? "" : operations_desc;
    }

    public void setOperations_desc(String operations_desc) {
        this.operations_desc = operations_desc;
    }

    public String getHorz_img() {
        return TextUtils.isEmpty(horz_img) ? "" : horz_img;
    }

    public void setHorz_img(String horz_img) {
        this.horz_img = horz_img;
    }

    public String getVert_img() {
        return TextUtils.isEmpty(vert_img) ? "" : vert_img;
    }

    public void setVert_img(String vert_img) {
        this.vert_img = vert_img;
    }

    @JSONField(serialize = false)
    public void resetConfigValue() {
        // Blanks the three operator-config fields read by CmsDataParseTools, after which
        // getSubjectDescription falls back to summary_short.
        horz_img = "";
        vert_img = "";
        operations_desc = "";
    }

    @JSONField(serialize = false)
    public List<String> getAlbumImageUrlList() {
        // Returns a new mutable list of every split URL in order; when packageposterboard is empty
        // the result is the immutable Collections.emptyList(), so callers must not add to it.
        List<String> imgUrlList;
        if (!TextUtils.isEmpty(packageposterboard)) {
            try {
                String[] imageArray = getImageUrlArray(packageposterboard);
                imgUrlList = new ArrayList<>(imageArray.length);
                Collections.addAll(imgUrlList, imageArray);
                return imgUrlList;
            } catch (Exception e) {
                LogUtils.eWithException(e, TAG, "get package poster board failed : ");
            }
        }

        return Collections.emptyList();
    }

    @JSONField(serialize = false)
    public List<String> getVideoImageUrlList() {
        // Same as getAlbumImageUrlList, but reads posterboard.
        List<String> imgUrlList;
        if (!TextUtils.isEmpty(posterboard)) {
            try {
                String[] imageArray = getImageUrlArray(posterboard);
                imgUrlList = new ArrayList<>(imageArray.length);
                Collections.addAll(imgUrlList, imageArray);
                return imgUrlList;
            } catch (Exception e) {
                LogUtils.eWithException(e, TAG, "get package poster board failed : ");
            }
        }

        return Collections.emptyList();
    }
}
