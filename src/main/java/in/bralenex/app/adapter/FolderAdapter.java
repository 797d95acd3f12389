/*
 * Image-check adapter that only passes the activity to its parent and adds nothing of its own.
 */
package in.bralenex.app.adapter;

import in.bralenex.app.activity.ActivitySelectPhotos;

public class FolderAdapter extends BaseImageCheckAdapter {
    private static final String TAG = "ChooseFolderAdapter";

    public FolderAdapter(ActivitySelectPhotos activity) {
        super(activity);
    }


}
