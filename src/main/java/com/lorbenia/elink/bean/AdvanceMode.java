/*
 * Maps one row of the advance_mode table; its fields can be set only through the two-argument
 * constructor.
 */
package com.lorbenia.elink.bean;

import net.tsz.afinal.annotation.sqlite.Table;

/**
 * Row 1 holds the advanced mode flag.
 */
@Table(name = "advance_mode")
public class AdvanceMode {

    private int id;

    private int mode;

    public AdvanceMode() {
    }

    public AdvanceMode(int id, int mode) {
        this.id = id;
        this.mode = mode;
    }
}
