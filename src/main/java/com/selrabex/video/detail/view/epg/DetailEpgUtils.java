/*
 * Builds the text for the EPG block of the detail page from an OpEpg model and writes it into the
 * given text views. orgEpgInfo picks one of three private builders by the model's video type. Each
 * builder returns a list of labelled fragments, and orgEpgInfo joins them with " | " and renders
 * the result as HTML. orgDirector and orgActors use the same type strings to choose director/actor
 * or host/guest lists, and shorten them with formatPerson. Every method is static and keeps no
 * state, so calls may come in any order.
 */
package com.selrabex.video.detail.view.epg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.selrabex.video.R;
import com.selrabex.video.data.model.CmsDataParseTools;
import com.selrabex.video.data.model.OpEpg;
import com.selrabex.video.opr.widget.compat.OpCompatTextView;
import com.selrabex.video.subject.ProductCodeSets;
import com.selrabex.video.utils.ListUtils;
import com.selrabex.video.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Epg页面工具类
 */
@SuppressLint("WrongConstant")
public class DetailEpgUtils {
    private static final String TAG = "Op/DetailEpgUtils";

    /**
     * An unknown video type returns before any visibility change, so the view keeps the text and
     * visibility it had from an earlier bind.
     */
    public static void orgEpgInfo(Context context, OpEpg info, OpCompatTextView view) {
        List<String> list;
        switch (info.getVideoType()) {
            case "type_single"://电影
                list = createSingleVideoInfo(context, info);
                break;
            case "type_episode"://电视剧
                list = createTVInfo(context, info);
                break;
            case "type_source":  //纪录片
            case "type_source_no_image":
                list = createDocumentaryInfo(context, info);
                break;
            default:
                LogUtils.e(TAG, "unknown video type!");
                return;
        }
        if (list != null && list.size() > 0) {
            StringBuilder sb = new StringBuilder();
            // The separator goes after every item except the last, so ["A", "2019", "B"] becomes
            // "A | 2019 | B" with no trailing bar.
            for (int i = 0; i < list.size(); i++) {
                sb.append(list.get(i));
                if (i != list.size() - 1) {
                    sb.append(" | ");
                }
            }
            if (view != null) {
                // The joined text is parsed as HTML, so markup in the string resources or model
                // fields is rendered rather than shown as literal text.
                view.setText(Html.fromHtml(sb.toString().trim()));
                view.setVisibility(View.VISIBLE);
            }
        } else {
            // An empty fragment list hides the view instead of leaving a blank line.
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Series order is recommend class, VIP label, year, latest episode (only while the series is
     * incomplete), then episode count, and each fragment appears only when its value is present.
     */
    private static List<String> createTVInfo(Context context, OpEpg model) {
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(model.getAlbumAssetRecommendClass())) {
            list.add(context.getString(R.string.scn_detail_epg_assetrecommendclass, model.getAlbumAssetRecommendClass()));
        }
        String strVip = ProductCodeSets.getEpgVipString(context, model.getProductCodeAlbumFirst());
        if (!TextUtils.isEmpty(strVip)) {
            list.add(context.getString(R.string.scn_detail_epg_vip, strVip));
        }
        if (!TextUtils.isEmpty(model.getYear())) {
            list.add(model.getYear());
        }

        // isSerialMissing yields a Boolean that may be null, so it is checked for null before the
        // unboxing in the second test.
        if (model.isSerialMissing() != null && model.isSerialMissing() && !TextUtils.isEmpty(model.getLastUpdate())) {
            // formatChapter strips leading zeros, so a last update of "0012" is shown as "12".
            list.add(context.getString(R.string.scn_detail_epg_tv1, formatChapter(model.getLastUpdate())));
        }
        if (model.getCount() > 0) {
            list.add(context.getString(R.string.scn_detail_epg_tv2, model.getCount()));
        }
        return list;
    }

    /**
     * Movie order is recommend class, VIP label, year, running time, then one line holding the
     * first non-empty language followed by tags.
     */
    private static List<String> createSingleVideoInfo(Context context, OpEpg model) {
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(model.getAlbumAssetRecommendClass())) {
            list.add(context.getString(R.string.scn_detail_epg_assetrecommendclass, model.getAlbumAssetRecommendClass()));
        }

        String strVip = ProductCodeSets.getEpgVipString(context, model.getProductCodeAlbumFirst());
        if (!TextUtils.isEmpty(strVip)) {
            list.add(context.getString(R.string.scn_detail_epg_vip, strVip));
        }
        if (!TextUtils.isEmpty(model.getYear())) {
            list.add(model.getYear());
        }
        if (model.getLength() > 0) {
            // getLength only decides whether the fragment appears, and the minutes shown come from
            // CmsDataParseTools.
            String strMinutes = String.valueOf(CmsDataParseTools.getProgramLengthByMinute(model));
            list.add(context.getString(R.string.scn_detail_epg_run_time, strMinutes));
        }
        //获取语言信息(只取第一个非空语言)
        String strLanguages = "";
        if (!ListUtils.isEmpty(model.getLanguages())) {
            for (String language : model.getLanguages()) {
                if (!TextUtils.isEmpty(language)) {
                    strLanguages = strLanguages + language + " ";
                    break;
                }
            }
        }

        List<String> typesList = model.getTagList();
        if (!ListUtils.isEmpty(typesList)) {
            // count starts at 1 and the loop stops when it reaches 3, so at most two non-empty
            // tags are added; tags ["", "X", "Y", "Z"] add "X Y ".
            int count = 1;
            for (String type : typesList) {
                if (!TextUtils.isEmpty(type)) {
                    strLanguages = strLanguages + type + " ";
                    count++;
                    if (count >= 3) {
                        break;
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(strLanguages)) {
            // Dropping the last character removes the final trailing space, so "English X Y "
            // becomes "English X Y". The emptiness check keeps substring from getting an end index
            // of -1.
            list.add(strLanguages.substring(0, strLanguages.length() - 1));
        }
        return list;
    }

    /**
     * Documentaries list the VIP label before the recommend class, and they show the last update
     * as it is, without stripping zeros.
     */
    private static List<String> createDocumentaryInfo(Context context, OpEpg model) {
        List<String> list = new ArrayList<>();

        String strVip = ProductCodeSets.getEpgVipString(context, model.getProductCodeAlbumFirst());
        if (!TextUtils.isEmpty(strVip)) {
            list.add(context.getString(R.string.scn_detail_epg_vip, strVip));
        }
        if (!TextUtils.isEmpty(model.getAlbumAssetRecommendClass())) {
            list.add(context.getString(R.string.scn_detail_epg_assetrecommendclass, model.getAlbumAssetRecommendClass()));
        }
        if (!TextUtils.isEmpty(model.getLastUpdate())) {
            list.add(context.getString(R.string.scn_detail_epg_documentary, model.getLastUpdate()));
        }
        return list;
    }

    /**
     * 组装集数字符串(格式为去除左边的"0"字符)
     */
    private static String formatChapter(String chapter) {
        String strChapter = "";
        if (!TextUtils.isEmpty(chapter)) {
            // The anchored pattern removes only the leading run of zeros, so "007" gives "7" and
            // "000" gives an empty string.
            strChapter = chapter.replaceAll("^(0+)", "");
        }
        return strChapter;
    }

    /**
     * 格式化剧组主持、导演或嘉宾姓名字符串
     *
     * @param info  导演 或 主持    或嘉宾
     * @param count 组装几个导演或主持信息
     * @return 以空格分隔的姓名
     */
    public static String formatPerson(List<String> info, int count) {
        // Empty names are skipped and do not count toward the limit. When the limit is reached,
        // the trailing space is cut: ["A", "", "B", "C"] with count 2 gives "A B". With fewer
        // names than count, the space stays: ["A"] with count 3 gives "A ".
        StringBuilder sb = new StringBuilder();
        if (!ListUtils.isEmpty(info)) {
            int num = 0;
            for (String name : info) {
                if (!TextUtils.isEmpty(name)) {
                    sb.append(name).append(" ");
                    num++;
                    if (num >= count) {
                        return sb.substring(0, sb.length() - 1);
                    }
                }
            }
        }
        return sb.toString();
    }

    /**
     * 初始化导演title
     */
    public static void orgDirector(Context context, OpEpg model, OpCompatTextView directorView) {
        // Series and movies show up to three directors, and the documentary types show up to three
        // hosts under a different label. A null model, an unmatched type or an empty list all fall
        // through to hiding the view.
        if (model != null) {
            switch (model.getVideoType()) {
                case "type_episode"://电视剧
                case "type_single"://电影
                    if (!ListUtils.isEmpty(model.getDirectorList())) {
                        String label = context.getString(R.string.scn_detail_epg_director);
                        directorView.setText(label.concat(formatPerson(model.getDirectorList(), 3)));
                        directorView.setVisibility(View.VISIBLE);
                        return;
                    }
                    break;
                case "type_source":  //纪录片
                case "type_source_no_image":
                    if (!ListUtils.isEmpty(model.getHostList())) {
                        String label = context.getString(R.string.scn_detail_epg_translate);
                        directorView.setText(label.concat(formatPerson(model.getHostList(), 3)));
                        directorView.setVisibility(View.VISIBLE);
                        return;
                    }
                    break;
            }
        }
        directorView.setVisibility(View.GONE);
    }

    /**
     * 初始化演员title
     */
    public static void orgActors(Context context, OpEpg model, OpCompatTextView actorsView) {
        // Uses the same scheme as orgDirector, but with up to five actors or guests.
        if (model != null) {
            switch (model.getVideoType()) {
                case "type_episode"://电视剧
                case "type_single"://电影
                    if (!ListUtils.isEmpty(model.getActorList())) {
                        String label = context.getString(R.string.scn_detail_epg_to_star);
                        actorsView.setText(label.concat(formatPerson(model.getActorList(), 5)));
                        actorsView.setVisibility(View.VISIBLE);
                        return;
                    }
                    break;
                case "type_source":  //纪录片
                case "type_source_no_image":
                    if (!ListUtils.isEmpty(model.getGuestList())) {
                        String label = context.getString(R.string.scn_detail_epg_guest);
                        actorsView.setText(label.concat(formatPerson(model.getGuestList(), 5)));
                        actorsView.setVisibility(View.VISIBLE);
                        return;
                    }
                    break;
            }
        }
        actorsView.setVisibility(View.GONE);
    }

    /**
     * 初始化简介文字
     */
    public static void orgDescription(Context context, OpEpg info, OpCompatTextView description) {
        // An empty short summary hides the view; otherwise the introduction label is prefixed to
        // the summary.
        String intro = info.getAlbumSummaryShort();
        if (TextUtils.isEmpty(intro)) {
            description.setVisibility(View.GONE);
        } else {
            description.setText(context.getString(R.string.scn_detail_epg_introduction).concat(intro));
            description.setVisibility(View.VISIBLE);
        }
    }

    public static void orgTitle(OpEpg info, OpCompatTextView title) {
        // An empty title leaves the view's previous text in place rather than clearing it.
        if (!TextUtils.isEmpty(info.getAlbumTitle())) {
            title.setText(info.getAlbumTitle());
        }
    }
}
