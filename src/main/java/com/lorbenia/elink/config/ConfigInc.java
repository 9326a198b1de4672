/*
 * Creates or opens the database file elink.db through afinal's FinalDb for the given context.
 */
package com.lorbenia.elink.config;

import android.content.Context;

import net.tsz.afinal.FinalDb;

/**
 * Opens the app's SQLite database.
 */
public class ConfigInc {

    public static final String DB_NAME = "elink.db";

    public static FinalDb getCreateDB(Context context) {
        return FinalDb.create(context, DB_NAME);
    }
}
