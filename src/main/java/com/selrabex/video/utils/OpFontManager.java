/*
 * Returns the plugin API's serif typeface, falling back to Typeface.DEFAULT when the plugin
 * provides none.
 */
package com.selrabex.video.utils;

import android.graphics.Typeface;

import com.selrabex.video.modulemanager.api.ModuleManagerApi;

public class OpFontManager {
    public static Typeface getSerifTypeface() {
        Typeface typeface = ModuleManagerApi.getOprPluginApi().getSerifTypeface();

        if (typeface == null) {
            typeface = Typeface.DEFAULT;
        }

        return typeface;
    }
}
