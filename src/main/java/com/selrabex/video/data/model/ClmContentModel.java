/*
 * Paged response holding OpEpg results together with a total count, page fields, a status code and
 * a message.
 */
package com.selrabex.video.data.model;

import java.util.List;

public class ClmContentModel {

    public int totalnum;
    public int code;
    public String message;
    public int pageindex;
    public int pagenum;
    public int pagesize;
    public List<OpEpg> result;
}
