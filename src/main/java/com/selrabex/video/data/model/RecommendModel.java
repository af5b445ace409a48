/*
 * A serializable page of recommendations: status message and code, paging counters, and the OpEpg
 * items for that page.
 */
package com.selrabex.video.data.model;

import java.io.Serializable;
import java.util.List;

public class RecommendModel implements Serializable {

    private static final long serialVersionUID = 6085600078998895087L;

    public  String message;
    public  int code;
    public  int pageindex;
    public  int pagesize;
    public  int pagenum;
    public  int totalnum;
    public List<OpEpg> result;
}
