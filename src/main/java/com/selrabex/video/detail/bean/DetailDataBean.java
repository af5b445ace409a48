/*
 * Generic holder pairing a payload with an integer type code and a long tag, which defaults to the
 * creation time in milliseconds unless given explicitly.
 */
package com.selrabex.video.detail.bean;

public class DetailDataBean<T> {

    private T object;
    private int dataType;
    private long tag;

    public DetailDataBean(int dataType){
        this.dataType = dataType;
        this.tag = System.currentTimeMillis();
    }

    public DetailDataBean(int dataType, T object){
        this.object = object;
        this.dataType = dataType;
        this.tag = System.currentTimeMillis();
    }

    /**
     * The int tag is widened to long and replaces the timestamp with a caller-chosen value.
     */
    public DetailDataBean(int dataType, T object, int tag){
        this.object = object;
        this.dataType = dataType;
        this.tag = tag;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public T getObject() {
        return object;
    }

    public void setObject(T object) {
        this.object = object;
    }

    public long getTag() {
        return tag;
    }

    public void setTag(long datetime){
        this.tag = datetime;
    }

}
