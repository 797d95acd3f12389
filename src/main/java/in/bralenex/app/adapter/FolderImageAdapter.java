/*
 * Image-check adapter that binds rows by delegating to the holders' own onBind methods, giving
 * image holders the item and its position and header holders only the item.
 */
package in.bralenex.app.adapter;

import androidx.recyclerview.widget.RecyclerView;

import in.bralenex.app.activity.ActivitySelectPhotos;

public class FolderImageAdapter extends BaseImageCheckAdapter {

    private static final String TAG = "FolderImageAdapter";

    public FolderImageAdapter(ActivitySelectPhotos activity) {
        super(activity);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The model is read before the header test, so both branches receive the same list entry.
        final ImageItem model = imageList.get(position);
            if (!isHeader(position)) {
                ((ImageViewHolder) viewHolder).onBind(model,position);
            } else {
                ((HeaderViewHolder) viewHolder).onBind(model);
            }
    }
}
