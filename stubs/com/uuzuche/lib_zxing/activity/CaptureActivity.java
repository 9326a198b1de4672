/*
 * Stand-in for lib_zxing's CaptureActivity, written for this app: the QR scanner screen. It shows
 * the frame the camera stand-in (camera.CameraManager) sees, decodes it with ZXing when it resumes,
 * and finishes with RESULT_OK and the extras result_type (1 decoded, 2 no code found) and
 * result_string (the text, or "" when nothing was found).
 */
package com.uuzuche.lib_zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.uuzuche.lib_zxing.camera.CameraManager;

import java.util.EnumMap;
import java.util.Map;

public class CaptureActivity extends Activity {

    public static final String RESULT_TYPE = "result_type";
    public static final String RESULT_STRING = "result_string";
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_FAILED = 2;

    private boolean scanned;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        float density = ZXingLibrary.getDensity();
        int box = Math.min(ZXingLibrary.getScreenWidth(), ZXingLibrary.getScreenHeight()) * 7 / 10;

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.BLACK);

        CameraManager.Frame frame = CameraManager.getFrame();
        if (frame != null) {
            ImageView preview = new ImageView(this);
            preview.setScaleType(ImageView.ScaleType.FIT_CENTER);
            preview.setImageBitmap(toBitmap(frame));
            root.addView(preview, new LinearLayout.LayoutParams(box, box));
        }
        TextView label = new TextView(this);
        label.setTextColor(Color.WHITE);
        label.setPadding(0, (int) (16 * density), 0, 0);
        label.setText(frame != null ? "Scanning..." : "The camera sees nothing");
        root.addView(label);
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Unlike the library's scanner, which keeps decoding live camera frames until one holds a
        // code, this reads the stored frame only once and finishes straight away even when no code
        // is found; the flag keeps a later onResume from doing it again.
        if (!scanned) {
            scanned = true;
            String text = decode(CameraManager.getFrame());
            Bundle bundle = new Bundle();
            bundle.putInt(RESULT_TYPE, text != null ? RESULT_SUCCESS : RESULT_FAILED);
            bundle.putString(RESULT_STRING, text != null ? text : "");
            Intent data = new Intent();
            data.putExtras(bundle);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /** The text of the code in the frame, or null when there is no frame or no code in it. */
    private static String decode(CameraManager.Frame frame) {
        if (frame == null) {
            return null;
        }
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(frame.luminance,
                frame.width, frame.height, 0, 0, frame.width, frame.height, false);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints)
                    .getText();
        } catch (ReaderException e) {
            return null;
        }
    }

    private static Bitmap toBitmap(CameraManager.Frame frame) {
        int[] pixels = new int[frame.width * frame.height];
        for (int i = 0; i < pixels.length; i++) {
            int grey = frame.luminance[i] & 0xFF;
            pixels[i] = Color.rgb(grey, grey, grey);
        }
        return Bitmap.createBitmap(pixels, frame.width, frame.height, Bitmap.Config.ARGB_8888);
    }
}
