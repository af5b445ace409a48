/*
 * A serializable subject holding a title, a background and OpEpg items; both getters turn null or
 * empty text into "", sparing callers null checks.
 */
package com.selrabex.video.data.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class SubjectModel implements Serializable {

    private static final long serialVersionUID = 7646615107143486347L;

    public  String title;
    public  String background;
    public List<OpEpg> epg;

    public String getTitle() {
        return TextUtils.isEmpty(title) ? "" : title;
    }

    public String getBackground() {
        return TextUtils.isEmpty(background) ? "" : background;
    }
}
