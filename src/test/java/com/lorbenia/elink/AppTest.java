/*
 * Checks that starting the Application sets up crash reporting and the scanner's screen width, and
 * that the page-list screen opens with its layout and draws full screen.
 */
package com.lorbenia.elink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.tencent.bugly.crashreport.CrashReport;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Application and the page-list screen (O1, O2).
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void applicationStartsCrashReportingAndScannerDisplay() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof CarmatrixApplication);
        assertEquals("BUGLY_APP_ID", CrashReport.getAppID());
        assertEquals(RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels,
                ZXingLibrary.getScreenWidth());
    }

    @Test
    public void pageListOpensFullScreenWithPageLayout() {
        PageListActivity screen = Robolectric.buildActivity(PageListActivity.class).setup().get();
        // Finding this view shows that the page layout was inflated, since a missing id gives
        // null.
        assertNotNull(screen.findViewById(R.id.lpe_et_pass));
        int flags = screen.getWindow().getDecorView().getSystemUiVisibility();
        // Only the full-screen layout bit is compared, so other visibility flags do not affect the
        // result.
        assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN, flags & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }
}
