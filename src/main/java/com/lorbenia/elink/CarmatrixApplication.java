/*
 * Initializes Bugly crash reporting and the ZXing library's display settings once, when the
 * application process starts, before any screen runs.
 */
package com.lorbenia.elink;

import com.tencent.bugly.crashreport.CrashReport;
import com.uuzuche.lib_zxing.ZApplication;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;

public class CarmatrixApplication extends ZApplication {

    @Override
    public void onCreate() {
        super.onCreate();

        CrashReport.initCrashReport(getApplicationContext(), "BUGLY_APP_ID", false);
        ZXingLibrary.initDisplayOpinion(this);
    }
}
