/*
 * Pairs a sharpness sequence number with its display name. OpSharpnessRangeManager creates one per
 * supported level and matches on the sequence.
 */
package com.selrabex.video.player.model;

public class OpSharpnessRangeMode {

    private int MovieSequence;
    private String bitRateName;

    public OpSharpnessRangeMode( int MovieSequence,String bitRateName) {
        this.MovieSequence = MovieSequence;
        this.bitRateName = bitRateName;
    }

    public int getMovieSequence() {
        return MovieSequence;
    }

    public String getBitRateName() {
        return bitRateName;
    }

    public void setBitRateName(String bitRateName) {
        this.bitRateName = bitRateName;
    }
}
