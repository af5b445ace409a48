/*
 * Response listing types, each with typeid, typename and a clmlist of entries identified by clmid
 * and clmname, plus a status code, a message and a total count.
 */
package com.selrabex.video.data.model;

import java.util.List;

public class ClmListModel {


    public int code;
    public String message;
    public int totalnum;
    public List<ResultBean> result;
    public static class ResultBean {
        public int typeid;
        public String typename;
        public List<ClmlistBean> clmlist;

        public static class ClmlistBean {
            public int clmid;
            public String clmname;
        }
    }
}
