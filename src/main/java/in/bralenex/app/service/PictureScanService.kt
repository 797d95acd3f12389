package `in`.bralenex.app.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import `in`.bralenex.app.R
import `in`.bralenex.app.activity.MainActivity
import `in`.bralenex.app.adapter.ImageItem
import `in`.bralenex.app.util.ImageList
import `in`.bralenex.app.util.LocationUtil
import `in`.bralenex.app.util.Log
import `in`.bralenex.app.util.database.DatabaseHelper
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * This class handles the list of images from MediaStore Cursor in to a list of image object without
 * the blocking of UI
 */
@Deprecated("should be removed")
class PictureScanService : Service(), CoroutineScope {

    /**
     * Set true in onCreate and false in onDestroy, so it reflects whether an instance of this
     * service currently exists in the process.
     */
    companion object {
        var isRunning = false
    }

    lateinit var notificationManager: NotificationManager
    private val SCAN_UPDATE_NOTIFICATION_ID = 121214
    private val job = Job()
    /**
     * Work launched in this scope runs on the IO dispatcher, so the cursor and database calls
     * below stay off the main thread.
     */
    override val coroutineContext: CoroutineContext = job + Dispatchers.IO

    private val channelId = "Scan Progress Notification"

    private val TAG = "ImageScanService"
    override fun onBind(intent: Intent): IBinder? {
        Log.d(TAG, "onBind() called with: intent = $intent")
        return null
    }

    override fun onCreate() {
        Log.d(TAG, "onCreate() called")
        isRunning = true

        notificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        createNotificationChannels()
    }

    private fun createNotificationChannels() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_LOW
            val channel = NotificationChannel(channelId, "Progress Notification", importance).apply {
                description = "Image Scan Progress Notification Channel"
            }
            // Register the channel with the system
            getSystemService(NotificationManager::class.java).createNotificationChannel(channel)

        }
    }

    override fun onDestroy() {
        Log.d(TAG, "onDestroy() called")
        isRunning = false
        job.cancel()
    }

    /**
     * Each start command launches a new scan, so two starts in a row run two scans at the same
     * time against the same database.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        CoroutineScope(coroutineContext).launch {
            startImageScanForLocation()
        }
        return super.onStartCommand(intent, flags, startId)
    }

    private fun startImageScanForLocation() {
        val dataImageList = DatabaseHelper.getInstance().queryForAll()
        Log.d(TAG, "startImageScanForLocation() called dataImageList.size = ${dataImageList.size}")
        val cursor = LocationUtil.getCursorQuery(baseContext)
        // items waiting to be written to the database
        val imageItems = ArrayList<ImageItem>()

        if (cursor != null) {
            // updateSize is 100 up to 1000 images, above that one percent of the count, e.g. 5000
            // images gives 50, so the progress takes 100 steps only for large sets.
            val count = cursor.count
            // number of scanned images between two database updates
            val updateSize: Int =
                if (count > 1000) count / 100 else 100
            var counter = 0
            // getColumnIndex returns -1 when a column is absent from the cursor's projection, and
            // reading index -1 throws.
            val columnAbsolutePath = cursor.getColumnIndex("_data")
            val columnBucketName =
                cursor.getColumnIndex("bucket_display_name")
            val columnFilename =
                cursor.getColumnIndex("_display_name")
            val columnBucketId = cursor.getColumnIndex("bucket_id")
            val columnDateTaken = cursor.getColumnIndex("datetaken")
            val columnDateModified = cursor.getColumnIndex("date_modified")
            val columnImageWidth = cursor.getColumnIndex("width")
            val columnImageHeight = cursor.getColumnIndex("height")
            while (cursor.moveToNext() && job.isActive) {
                // get the absolute path and create a uri from it
                val imagePath = "file://" + cursor.getString(columnAbsolutePath)
                // search data from db list if data already exists
                val imageObjectData =
                    dataImageList.find { it.imagePath == imagePath }
                // declare the image item to be returned
                val imageItem = ImageItem(imagePath, imageObjectData)
                // read name of file without directory
                val filename = cursor.getString(columnFilename)
                imageItem.setName(filename)
                imageItem.setBucketId(cursor.getString(columnBucketId))
                // get bucket name i.e. name of directory that the image belongs to
                imageItem.setBucketName(cursor.getString(columnBucketName))
                // initialize width and height of image
                if (imageObjectData == null) {
                    imageItem.setSize(
                        cursor.getInt(columnImageWidth),
                        cursor.getInt(columnImageHeight)
                    )

                    imageItem.isChecked = ImageList.getSelectedImages().contains(imageItem.imagePath)
                }
                val startTime = System.currentTimeMillis()
                // Only items for which setLocation returns true are queued for the database write.
                if (imageItem.setLocation(baseContext, cursor))
                    imageItems.add(imageItem)
                Log.d(
                    TAG,
                    "getImageListSuspend() setLocation time: ${System.currentTimeMillis() - startTime}ms"
                )
                counter++
                // check if counter is increment of database bulk update increment value, if it is
                // then update the database and update the progress percentage
                if (counter % updateSize == 0) {
                    Log.d("getImageList", "updated at counter: $counter")
                    // do only if image items is not empty
                    if (imageItems.size > 0) {
                        // update data into database in bulk
                        bulkUpdateDatabase(ArrayList(imageItems))
                        // empty the items
                        imageItems.clear()
                    }
                    // update the progress
                    updatePercentage(counter * 100 / count)
                }
            }
            // close the cursor at the end
            cursor.close()
            Log.d("getImageList", "counter: $counter")
            // Passing 100 takes the cancel branch in updatePercentage, removing the ongoing
            // progress notification.
            updatePercentage(100)
            // update all images and their location
            // update list of image objects with location in database
            bulkUpdateDatabase(imageItems)

        }
    }

    private fun updatePercentage(percentage: Int) {
        Log.d(TAG, "updatePercentage() called with: percentage = $percentage")
        val pendingIntent: PendingIntent = Intent(baseContext, MainActivity::class.java).let {
            notificationIntent ->
            PendingIntent.getActivity(this, 0, notificationIntent, 0)

        }

        // Any value of 100 or more removes the notification instead of showing a full bar.
        if (percentage < 100) {
            val notification = NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_check)
                .setContentTitle(baseContext.getString(R.string.app_name))
                .setContentText("Scanning Images")
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setProgress(100, percentage, false)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build()
            notificationManager.notify(SCAN_UPDATE_NOTIFICATION_ID, notification)
        } else {
            notificationManager.cancel(SCAN_UPDATE_NOTIFICATION_ID)
        }
    }

    private fun bulkUpdateDatabase(imageItems: ArrayList<ImageItem>) {
        // update list of image objects in database
        DatabaseHelper.updateListOfObjects(imageItems)
    }

}
