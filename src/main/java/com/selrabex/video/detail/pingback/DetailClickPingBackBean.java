/*
 * Carries the block and position of a click ping; C1 and r start as null and are assigned directly
 * when needed.
 */
package com.selrabex.video.detail.pingback;

public class DetailClickPingBackBean {

    public String block;
    public String reseat;
    public String C1;
    public String r;

    public DetailClickPingBackBean(String b, String r) {
        block = b;
        reseat = r;
    }
}
