package com.lorbenia.elink.bean;

import net.tsz.afinal.annotation.sqlite.Table;

/**
 * Row 1 holds the id of the page shown last. The page id is 0 until one is stored, which names no
 * page.
 */
@Table(name = "last_use_page")
public class LastUsePage {

    private int id;

    private int pageId;

    public LastUsePage() {
    }

    public LastUsePage(int id) {
        this.id = id;
    }

    public int getPageId() {
        return pageId;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }
}
