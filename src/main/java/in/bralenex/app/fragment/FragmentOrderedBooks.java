/*
 * Lists the user's ordered photo books and handles a tap according to each book's upload and
 * shipping status. The list is first filled from the books already in UserSession. An API request
 * then goes out with this fragment as its OnLoadedCallBack, and onLoaded builds the list again
 * with a new adapter. A tap either shows tracking, shows a status message, restarts an upload or
 * reports a missing object id.
 */
package in.bralenex.app.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import in.bralenex.app.R;
import in.bralenex.app.UserSession;
import in.bralenex.app.activity.BaseActivity;
import in.bralenex.app.adapter.AdapterOrderedBooks;
import in.bralenex.app.service.APIService;
import in.bralenex.app.service.callback.OnLoadedCallBack;
import in.bralenex.app.service.callback.PhotoBookLoaderCallBack;
import in.bralenex.app.service.response.models.PhotoBook;
import in.bralenex.app.util.FirebaseCrash;
import in.bralenex.app.util.Log;
import in.bralenex.app.util.upload.UploadImageService;

public class FragmentOrderedBooks extends MyCustomFragment implements OnLoadedCallBack {
    private static final String TAG = "FragmentOrderedBooks";
    private ListView listView;

    public FragmentOrderedBooks() {
    }

    public static Fragment newInstance() {
        return new FragmentOrderedBooks();
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        listView = view.findViewById(R.id.listView);
        setupListView();
        getOrderedList();
        return view;
    }

    /**
     * Called from both onCreateView and onLoaded; each call replaces the adapter and click
     * listener, reading the books from UserSession at that moment.
     */
    public void setupListView() {
        // Setup exceptions are printed and reported to FirebaseCrash instead of propagating.
        try {
            if (!isFragmentValid()) {
                return;
            }
            if (listView != null) {

                listView.setAdapter(new AdapterOrderedBooks(getActivity(), UserSession.getInstance().getBralenex()));
                listView.setOnItemClickListener((parent, view, position, id) -> {
                    PhotoBook book = (PhotoBook) parent.getAdapter().getItem(position);
                    if (book.getObjectId() != null) {
                        // Uploaded books and those with STATUS_SHIPPED only show information; any
                        // other book with an object id is sent for upload again.
                        if (book.isUploaded() || PhotoBook.STATUS_SHIPPED.equals(book.getStatus())) {
                            if ("Shipped".equals(book.getStatus())) {
                                if (!book.getTrackingNumber().contains("http://") && !book.getTrackingNumber().contains("https://")) {
                                    Toast.makeText(getContext(), book
                                            .getTrackingNumber(), Toast.LENGTH_LONG).show();
                                } else {
                                    String url = book.getTrackingNumber();
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(url));
                                    // startActivity throws when no app can open the link; the
                                    // failure is reported and the user is pointed to the tracking
                                    // email.
                                    try {
                                        startActivity(intent);
                                    } catch (Exception e) {
                                        FirebaseCrash.report(e);
                                        Toast.makeText(getActivity(), "Please check email for tracking details", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } else {
                                Toast.makeText(getActivity(), getStatusMessage(book.getStatus()), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Restarts the upload service for this book's object id, then pops the
                            // back stack to leave the list.
                            UploadImageService.startUpload(getActivity(), book.getObjectId());
                            Toast.makeText(getActivity(), "Reupload has been started", Toast.LENGTH_SHORT).show();
                            getActivity().getSupportFragmentManager().popBackStack();
                        }
                    } else {
                        Toast.makeText(getActivity(), "No objectId found", Toast.LENGTH_SHORT).show();

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrash.report(e);
        }
    }


    /**
     * Maps a status string to its message resource. Matching is exact and case-sensitive, and
     * TextUtils.equals accepts null, so null, "shipped" or any unknown value falls through to the
     * error message.
     */
    private @StringRes
    int getStatusMessage(String status) {
        int message;
        if (TextUtils.equals("Uploaded", status)) {
            message = R.string.ordered_books_status_uploaded;
        } else if (TextUtils.equals("Downloaded", status)) {
            message = R.string.ordered_books_status_downloaded;
        } else if (TextUtils.equals("Re-Upload", status)) {
            message = R.string.ordered_books_status_re_upload;
        } else if (TextUtils.equals("Processing", status)) {
            message = R.string.ordered_books_status_processing;
        } else if (TextUtils.equals("Shipped", status)) {
            message = R.string.ordered_books_status_shipped;
        } else if (TextUtils.equals("Cancelled", status)) {
            message = R.string.ordered_books_status_cancelled;
        } else {
            message = R.string.ordered_books_status_error;
        }
        return message;
    }


    private void getOrderedList() {
        Log.d(TAG, "getOrderedList()");
        // Passes this fragment as the OnLoadedCallBack whose onLoaded refreshes the list; the host
        // must be a BaseActivity for the cast.
        APIService.getInstance().getBraleNex(new PhotoBookLoaderCallBack((BaseActivity) getActivity(), this));
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onLoaded() {
        // Returns early when isFragmentValid reports false; setupListView makes the same check
        // itself.
        if (!isFragmentValid()) {
            return;
        }
        setupListView();
    }
}
