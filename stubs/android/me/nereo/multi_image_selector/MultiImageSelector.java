/*
 * Stand-in for the gallery/camera image-picker library: collects the options and starts
 * MultiImageSelectorActivity, which hands back the picked file paths as EXTRA_RESULT.
 */
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public class MultiImageSelector {

    /** Result extra: ArrayList<String> of absolute file paths. */
    public static final String EXTRA_RESULT = "select_result";

    private boolean showCamera = true;
    private int count = 1;

    private MultiImageSelector() {
    }

    public static MultiImageSelector create(Context context) {
        return new MultiImageSelector();
    }

    public MultiImageSelector showCamera(boolean show) {
        showCamera = show;
        return this;
    }

    public MultiImageSelector count(int count) {
        this.count = count;
        return this;
    }

    /** Several pictures, up to count: the stand-in's only mode. */
    public MultiImageSelector multi() {
        // This changes nothing, unlike the library's multi(), which sets its selection mode; here
        // only count decides, so with the default count of 1 the picker still allows just one
        // picture.
        return this;
    }

    /** The previous selection: the system picker cannot show it, so the stand-in ignores it. */
    public MultiImageSelector origin(ArrayList<String> images) {
        return this;
    }

    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, showCamera);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_MAX_COUNT, count);
        activity.startActivityForResult(intent, requestCode);
    }
}
