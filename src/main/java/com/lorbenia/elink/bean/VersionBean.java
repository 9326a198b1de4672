/*
 * Maps one row of the version_bean table; its fields can be set only through the two-argument
 * constructor.
 */
package com.lorbenia.elink.bean;

import net.tsz.afinal.annotation.sqlite.Table;

/**
 * Row 1 holds the stored data version.
 */
@Table(name = "version_bean")
public class VersionBean {

    private int id;

    private int version;

    public VersionBean() {
    }

    public VersionBean(int id, int version) {
        this.id = id;
        this.version = version;
    }
}
