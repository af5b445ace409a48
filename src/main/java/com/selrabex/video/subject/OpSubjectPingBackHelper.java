/*
 * Builds and sends statistics events for subject pages. Both methods create a fresh event object,
 * tag it with the same fixed page value, fill in the caller's fields and post it at once. The
 * click event converts the genre through OpPingBackUtils before adding it, while the show event
 * always sends empty C1 and QPid fields.
 */
package com.selrabex.video.subject;

import com.selrabex.video.pingback.OpClickPingBack;
import com.selrabex.video.pingback.OpPingBackUtils;
import com.selrabex.video.pingback.OpShowPingBack;

public class OpSubjectPingBackHelper {
    public static void postShowPingBack(String block) {
        OpShowPingBack showPingBack = new OpShowPingBack("SUBJECT_SHOW_PINGBACK");
        showPingBack.addQTcurl("special-cj")
                .addBlock(block)
                .addC1("")
                .addQPid("");
        showPingBack.post();
    }

    public static void postClickPingBack(String block, String rseat, String genre, String r) {
        OpClickPingBack clickPingBack = new OpClickPingBack("SUBJECT_CLICK_PINGBACK");
        clickPingBack.addRpage("special-cj")
                .addBlock(block)
                .addRseat(rseat)
                .addC1(OpPingBackUtils.convertGenreToPingBackValue(genre))
                .addR(r);
        clickPingBack.post();
    }
}
