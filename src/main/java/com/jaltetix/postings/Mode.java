package com.jaltetix.postings;

/** A named way of reading a numeric field: signed or not, its limit, step and scale. */
public final class Mode {
    public final String name;
    public final int signed;
    public final int limit;
    public final int step;
    public final int scale;

    public Mode(String name, int signed, int limit, int step, int scale) {
        this.name = name;
        this.signed = signed;
        this.limit = limit;
        this.step = step;
        this.scale = scale;
    }
}
