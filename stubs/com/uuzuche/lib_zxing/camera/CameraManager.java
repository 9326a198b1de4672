/*
 * Stands in for the camera, written for this app: there is no camera device here, so this class
 * holds the frame the camera "sees", as grey levels (width, height and one luminance byte per
 * pixel, row by row). A test or a run sets it with setFrame; until then, or after clearFrame,
 * nothing is seen. CaptureActivity reads it when it scans.
 */
package com.uuzuche.lib_zxing.camera;

public final class CameraManager {

    /** One frame of grey levels: luminance[y * width + x], 0 black to 255 white (unsigned). */
    public static final class Frame {
        public final int width;
        public final int height;
        public final byte[] luminance;

        Frame(int width, int height, byte[] luminance) {
            this.width = width;
            this.height = height;
            this.luminance = luminance;
        }
    }

    private static Frame frame;

    private CameraManager() {
    }

    /** Sets the frame the camera sees from now on; the array is copied. */
    public static synchronized void setFrame(int width, int height, byte[] luminance) {
        if (width <= 0 || height <= 0 || luminance == null || luminance.length < width * height) {
            throw new IllegalArgumentException("need width * height luminance bytes");
        }
        byte[] copy = new byte[width * height];
        System.arraycopy(luminance, 0, copy, 0, copy.length);
        frame = new Frame(width, height, copy);
    }

    /** From now on the camera sees nothing. */
    public static synchronized void clearFrame() {
        frame = null;
    }

    /** The frame the camera sees, or null when it sees nothing. */
    public static synchronized Frame getFrame() {
        return frame;
    }
}
