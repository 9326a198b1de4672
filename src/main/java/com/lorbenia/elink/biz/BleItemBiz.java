/*
 * Wraps the afinal FinalDb for the app's tables behind static methods, all sharing one lazily
 * opened database. Every method first calls buildDB, so any of them can be the first call.
 * AdvanceMode, VersionBean and LastUsePage are each kept as a single row with id 1, which the
 * getter creates with defaults when it is missing. Pages and timers are inserted when their id is
 * null and updated otherwise. Buttons are found by their parent column and timers by pageId.
 */
package com.lorbenia.elink.biz;

import android.content.Context;

import com.lorbenia.elink.bean.AdvanceMode;
import com.lorbenia.elink.bean.BlePageBean;
import com.lorbenia.elink.bean.LastUsePage;
import com.lorbenia.elink.bean.SchTimerBean;
import com.lorbenia.elink.bean.SwitchButtonBean;
import com.lorbenia.elink.bean.VersionBean;
import com.lorbenia.elink.config.ConfigInc;

import java.util.List;

import net.tsz.afinal.FinalDb;

public class BleItemBiz {

    /**
     * Shared by all methods; set on the first buildDB call and then reused.
     */
    static FinalDb db;

    /**
     * The context is only used when db is still null; later calls return the same instance
     * whatever context they pass.
     */
    public static FinalDb buildDB(Context context) {
        if (null == db) {
            db = ConfigInc.getCreateDB(context);
        }
        return db;
    }

    /**
     * Reads the single row with id 1. On first use it saves new AdvanceMode(1, 0), so the row
     * exists before saveAdvanceMode runs its update.
     */
    public static AdvanceMode getAdvanceMode(Context app) {
        db = buildDB(app);
        AdvanceMode am = db.findById(1, AdvanceMode.class);
        if (null == am) {
            am = new AdvanceMode(1, 0);
            db.save(am);
        }
        return am;
    }

    /**
     * update only changes an existing row, so getAdvanceMode must have run once before this call.
     */
    public static void saveAdvanceMode(Context app, AdvanceMode am) {
        db = buildDB(app);
        db.update(am);
    }


    /**
     * Same single-row pattern as getAdvanceMode, seeded with new VersionBean(1, 0).
     */
    public static VersionBean getCurrentVersion(Context app) {
        db = buildDB(app);
        VersionBean vb = db.findById(1, VersionBean.class);
        if (null == vb) {
            vb = new VersionBean(1, 0);
            db.save(vb);
        }
        return vb;

    }

    public static void saveVersionBean(Context app, VersionBean vb) {
        db = buildDB(app);
        db.update(vb);
    }


    /**
     * Same single-row pattern, seeded with new LastUsePage(1).
     */
    public static LastUsePage getLastUsePage(Context app) {
        db = buildDB(app);
        LastUsePage lastUsePage = db.findById(1, LastUsePage.class);
        if (null == lastUsePage) {
            lastUsePage = new LastUsePage(1);
            db.save(lastUsePage);
        }
        return lastUsePage;

    }

    public static void saveLastUsePage(Context app, LastUsePage lastUsePage) {
        db = buildDB(app);
        db.update(lastUsePage);
    }


    public static List<BlePageBean> findPages(Context app) {
        db = buildDB(app);
        return db.findAll(BlePageBean.class);
    }


    public static BlePageBean findPage(Context context, int id) {
        db = buildDB(context);
        return db.findById(id, BlePageBean.class);
    }

    /**
     * Example: a bean made with the no-argument constructor has a null id and is inserted. A bean
     * built with an id, or loaded by findPage, is updated in place.
     */
    public static void savePage(Context context, BlePageBean pageBean) {
        db = buildDB(context);
        if (pageBean.getId() == null) {
            db.save(pageBean);
        } else {
            db.update(pageBean);
        }
    }

    public static void delPage(Context context, BlePageBean pageBean) {
        db = buildDB(context);
        db.delete(pageBean);
    }

    public static void updatePage(Context context, BlePageBean pageBean) {
        db = buildDB(context);
        db.update(pageBean);
    }

    /**
     * 按id排序后取最后一个page
     */
    public static BlePageBean getLastSavePage(Context context) {
        // Ordering by id is ascending, so the last one has the highest id: the page saved last. On
        // an empty table it returns null.
        db = buildDB(context);
        List<BlePageBean> list = db.findAll(BlePageBean.class, "id"); //按id排序
        if (list == null || list.size() == 0) {
            return null;
        }
        return list.get(list.size() - 1);
    }


    public static void saveSwitchButtonBean(Context context, SwitchButtonBean switchButtonBean) {
        db = buildDB(context);
        db.save(switchButtonBean);
    }

    public static void updateSwitchButtonBean(Context context, SwitchButtonBean switchButtonBean) {
        db = buildDB(context);
        db.update(switchButtonBean);
    }

    /**
     * 通过parentId 找到 所有子item的 list
     */
    public static List<SwitchButtonBean> findBtnList(Context context, int parentId) {
        db = buildDB(context);
        // parentId is an int, so the clause only ever gets digits, e.g. "parent=3".
        return db.findAllByWhere(SwitchButtonBean.class, "parent=" + parentId);
    }

    public static SwitchButtonBean findBtn(Context context, String btnId) {
        db = buildDB(context);
        return db.findById(btnId, SwitchButtonBean.class);
    }

    /**
     * 仅初始化数据库
     */
    public static void initDB(Context context){
        db = buildDB(context);
    }

    public static List<SchTimerBean> findTimerList(Context context, String pageId) {
        db = buildDB(context);
        // 转义单引号，防止拼接SQL被注入
        String safePageId = pageId == null ? null : pageId.replace("'", "''");
        // Example: pageId a'b gives pageId='a''b'. A null pageId becomes the text null between the
        // quotes, so it only matches rows whose pageId is that word.
        return db.findAllByWhere(SchTimerBean.class, "pageId='" + safePageId + "'");
    }

    public static SchTimerBean findTimer(Context context, Integer timerId) {
        db = buildDB(context);
        return db.findById(timerId, SchTimerBean.class);
    }

    public static void deleteTimer(Context context, Integer timerId) {
        db = buildDB(context);
        // A fresh bean with just the id set is passed to delete, so the timer does not have to be
        // loaded first.
        SchTimerBean bean = new SchTimerBean();
        bean.setId(timerId);
        db.delete(bean);
    }

    /**
     * Same rule as savePage: a null id inserts, anything else updates.
     */
    public static void saveSchTimer(Context context, SchTimerBean schTimerBean) {
        db = buildDB(context);
        if (schTimerBean.getId() == null) {
            db.save(schTimerBean);
        } else {
            db.update(schTimerBean);
        }
    }


}
