/*
 * Stand-in for lib_zxing's ZApplication, written for this app: the Application base class that the
 * app's CarmatrixApplication extends. The scanner needs nothing from it beyond being an
 * Application; display setup is done by ZXingLibrary.initDisplayOpinion.
 */
package com.uuzuche.lib_zxing;

import android.app.Application;

public class ZApplication extends Application {
}
