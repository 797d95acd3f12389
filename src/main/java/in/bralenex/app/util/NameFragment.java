/*
 * Maps a fragment class to the string resource id of its screen title by matching the class's
 * simple name, and falls back to title_not_set for any other class.
 */
package in.bralenex.app.util;

import in.bralenex.app.R;

public class NameFragment {

    public static int getFragmentTitle(Class<?> type) {
        // This dereferences type, so a null argument throws NullPointerException before the switch
        // runs.
        Log.d("getFragmentTitle()", type.getSimpleName());
        // Matching uses only the simple name, so same-named classes in different packages share a
        // title, and renaming a fragment sends it to the default. For example, a class named
        // FragmentAbout yields title_about.
        switch (type.getSimpleName()) {
            case "FragmentImage": return R.string.title_fragment_image;
            case "FragmentImagePager": return R.string.title_fragment_image_pager;
            case "FragmentPhotoBook": return R.string.title_activity_photo_book;
            case "FragmentSelectPhotos": return R.string.title_select_photos;
            case "FragmentSelectProduct": return R.string.title_fragment_select_product;
            case "FragmentOrderedBooks": return R.string.title_fragment_ordered_books;
            case "FragmentSavedBooks": return R.string.title_saved_book;
            case "FragmentBrowseOptions": return R.string.title_browse_options;
            case "FragmentAccount": return R.string.title_account;
            case "FragmentAbout": return R.string.title_about;
            case "FragmentContactUs": return R.string.title_contact;
            default: return R.string.title_not_set;
        }
    }
}
