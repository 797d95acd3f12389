/*
 * Receives Firebase instance-ID token refresh callbacks and only logs the new token; an exception
 * while fetching it is logged instead of propagating.
 */
package in.bralenex.app.firebase;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import in.bralenex.app.util.Log;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        try {
            Log.d("FIREBASE", "updating token: " + FirebaseInstanceId.getInstance().getToken());
        } catch (Exception e) {
            Log.e("FIREBASE", "Failed to complete token refresh", e);
        }
    }
}
