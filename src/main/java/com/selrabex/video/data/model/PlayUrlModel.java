/*
 * A serializable holder for one playable stream: ids, usage, bit rate, resolution, sequence number
 * and URL. It is filled through the seven-argument constructor or through its public fields
 * directly.
 */
package com.selrabex.video.data.model;

import java.io.Serializable;

public class PlayUrlModel implements Serializable {

    /**
     * The fixed serialVersionUID keeps previously serialized instances readable as long as the
     * field set stays compatible.
     */
    private static final long serialVersionUID = 2201549524036469933L;

    public  String id;
    public  String ext_id;
    public  String usage;
    public  String Bit_Rate;
    public  String Resolution;
    public int Movie_Sequence;
    public String url;

    public PlayUrlModel() {
    }

    public PlayUrlModel(String id, String ext_id, String usage, String bit_Rate, String resolution, int movie_Sequence, String url) {
        this.id = id;
        this.ext_id = ext_id;
        this.usage = usage;
        Bit_Rate = bit_Rate;
        Resolution = resolution;
        Movie_Sequence = movie_Sequence;
        this.url = url;
    }

    @Override
       public String toString() {
        // Builds a log string from all seven fields in declaration order; null fields print as
        // "null".
        return "PlayUrlModel{" +
                "id='" + id  +
                "ext_id='" + ext_id  +
                "usage='" + usage  +
                "Bit_Rate='" + Bit_Rate  +
                "Resolution='" + Resolution  +
                "Movie_Sequence='" + Movie_Sequence  +
                "url='" + url + '}';
    }
}
