/*
 * Static hooks that receive notification data from MyFirebaseMessagingService. canPresentCard
 * returns false for any bundle, and both present methods take no action.
 */
package in.bralenex.app.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import in.bralenex.app.firebase.MyFirebaseMessagingService;

public class NotificationsManager {

    public static boolean canPresentCard(Bundle data) {
        return false;
    }

    public static void presentCardFromNotification(Activity activity) {
    }

    public static void presentNotification(MyFirebaseMessagingService handler, Bundle data, Intent intent) {
    }

}
