// Stand-in for uCrop's UCrop (com.yalantis.ucrop.UCrop): the served 2.2.0 lacks members the app
// calls and predates AndroidX. Builds the request that starts UCropActivity for a result
// (REQUEST_CROP), and reads the cropped image's Uri back from that result.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;

public class UCrop {
    public static final int REQUEST_CROP = 69;
    public static final int RESULT_ERROR = 96;

    static final String EXTRA_SOURCE = "ucrop.source";
    static final String EXTRA_OUTPUT = "ucrop.output";
    static final String EXTRA_ASPECT_X = "ucrop.aspect_x";
    static final String EXTRA_ASPECT_Y = "ucrop.aspect_y";
    static final String EXTRA_MAX_WIDTH = "ucrop.max_width";
    static final String EXTRA_MAX_HEIGHT = "ucrop.max_height";
    static final String EXTRA_WIDGET_COLOR = "ucrop.widget_color";

    private final Intent intent = new Intent();

    private UCrop(Uri source, Uri destination) {
        intent.putExtra(EXTRA_SOURCE, source).putExtra(EXTRA_OUTPUT, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    /** The crop keeps this width:height ratio; without it the whole image is kept. */
    public UCrop withAspectRatio(float x, float y) {
        intent.putExtra(EXTRA_ASPECT_X, x).putExtra(EXTRA_ASPECT_Y, y);
        return this;
    }

    /** The result is scaled down to fit within this size. */
    public UCrop withMaxResultSize(int width, int height) {
        intent.putExtra(EXTRA_MAX_WIDTH, width).putExtra(EXTRA_MAX_HEIGHT, height);
        return this;
    }

    public UCrop withOptions(Options options) {
        intent.putExtra(EXTRA_WIDGET_COLOR, options.activeControlsWidgetColor);
        return this;
    }

    public void start(Activity activity) {
        activity.startActivityForResult(new Intent(intent).setClass(activity, UCropActivity.class), REQUEST_CROP);
    }

    /** The Uri the cropped image was written to, from UCropActivity's RESULT_OK data. */
    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(EXTRA_OUTPUT);
    }

    public static class Options {
        int activeControlsWidgetColor = Color.rgb(0xFF, 0x98, 0x00);

        /** The colour of the crop screen's buttons. */
        public void setActiveControlsWidgetColor(int color) {
            activeControlsWidgetColor = color;
        }
    }
}
