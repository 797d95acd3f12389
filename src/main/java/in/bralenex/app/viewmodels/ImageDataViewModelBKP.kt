/*
 * Scans the device image store into browse lists for a gallery screen, and finds image files on
 * disk that the store does not list. getImageList guards with a volatile flag and launches
 * getImageListSuspend. That method loads stored item details from the database, then walks a
 * folder cursor on the IO dispatcher. It either groups images into one entry per bucket or
 * location with a running count, or lists one folder's images with month header items. Every
 * divider rows it posts a sorted copy, a percentage and a batch of location items for the
 * database, and at the end it posts the final list. detectNewFiles gathers the cursor's
 * directories, lists their files, and posts image files the cursor did not return.
 */
package `in`.bralenex.app.viewmodels

import android.content.Context
import android.database.Cursor
import android.provider.MediaStore
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import `in`.bralenex.app.adapter.ImageItem
import `in`.bralenex.app.util.ImageList
import `in`.bralenex.app.util.LocationUtil
import `in`.bralenex.app.util.Log
import `in`.bralenex.app.util.database.DatabaseHelper
import java.io.File
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Comparator
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ImageDataViewModelBKP: ViewModel() {

    /**
     * Receives the paths from detectNewFiles that exist on disk but were absent from the cursor.
     */
    val newImageFileListLiveData:MutableLiveData<Array<String>> = MutableLiveData()
    val browseImageListLiveData: MutableLiveData<ArrayList<ImageItem>> = MutableLiveData()
    val jobPercentageLiveData: MutableLiveData<Int> = MutableLiveData()
    /**
     * Mirror of the last list given to postImages, replaced on each post; it is readable at once,
     * while a postValue result reaches the LiveData later on the main thread.
     */
    val imageList:ArrayList<ImageItem> = ArrayList()
    val TAG = "ImageDataViewModel"
    private var gettingImageListDone = false
    @Volatile
    var isGetImageListJobRunning = false
    /**
     * Checked before each cursor row; setting it false stops the loop after the current row, and
     * the partial list is still posted with the percentage set to 100.
     */
    var shouldExecuteGetImageList = true

    fun getFileListLiveData() = newImageFileListLiveData

    fun getBrowseListLiveData() = browseImageListLiveData

    /**
     * The cursor is handed over; detectNewFiles closes it whether or not reading it throws.
     */
    fun detectNewImageFiles(cursor: Cursor){
        viewModelScope.launch {
            detectNewFiles(cursor)
        }
    }

    /**
     * A call made while a scan runs returns at once, so its folder and location arguments are
     * dropped. The finally block clears the flag even when the coroutine is cancelled or throws.
     */
    fun getImageList(context: Context, folder: String?, location: Boolean) {
        // If getImageList job is running we should exit
        if(isGetImageListJobRunning){
            return
        }
        isGetImageListJobRunning = true
        viewModelScope.launch {
            try {
                getImageListSuspend(context, folder, location)
            } finally {
                isGetImageListJobRunning = false
            }
        }
    }

    /**
     * A null folder builds one entry per group, and location picks locationName over bucketName as
     * the group key. A non-null folder lists only that group's images.
     */
    suspend fun getImageListSuspend(context: Context, folder: String?, location: Boolean){

        val time = System.currentTimeMillis()

        // When called from getImageList this query runs on viewModelScope's main dispatcher,
        // before the switch to IO.
        val dataImageList = DatabaseHelper.getInstance().queryForAll()

        Log.d(TAG, "getImageListSuspend() query all took: ${System.currentTimeMillis() - time}" +
                "ms returned: dataImageList = ${dataImageList.size}")


        withContext(Dispatchers.IO) {

            // Also set by getImageList before it launches the scan, and cleared there at the end;
            // it checks this flag to avoid starting a second scan while one is running.
            isGetImageListJobRunning = true

            val cursor = LocationUtil.getFolderCursorQuery(context, folder)
            // imageItems holds items whose location was set, waiting for the database; images is
            // the posted list; imageNameList records the group key of each item added to images.
            val imageItems = ArrayList<ImageItem>()
            val images = ArrayList<ImageItem>()
            val imageNameList = ArrayList<String?>()
            if (cursor != null) {
                var count = cursor.count
                // Keeps progress posts to about 100 for large cursors: 5000 rows give a divider of
                // 50, while 300 rows give 100, posting at rows 100, 200 and 300.
                val divider = if (count > 1000) count/100 else 100
                Log.d(TAG, "getImageListSuspend() called cursor.count = $count")
                // Month and year only, so a header item goes in when a row falls in a different
                // month from the last header.
                val sdf = SimpleDateFormat("MM yyyy")
                var prevDate: Long = 0
                val imageUrlIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
                val bucketNameIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)
                val imageNameIndex = cursor.getColumnIndex("_display_name")
                val bucketIdIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID)
                val dateTakenIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN)
                val lastModifiedIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED)
                val imageWidthIndex = cursor.getColumnIndex(MediaStore.Images.Media.WIDTH)
                val imageHeightIndex = cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT)
                var counter = 0
                while (cursor.moveToNext() && shouldExecuteGetImageList) {
                    val url = "file://" + cursor.getString(imageUrlIndex)
                    // create image object with the stored details from the database, if any
                    val imageItem = ImageItem(url, dataImageList.firstOrNull{ it.imagePath == url })

                    imageItem.bucketName = cursor.getString(bucketNameIndex)

                    // create location folder list if we are viewing all location folders
                    if (folder == null && location) {
                        // Only in the all-locations view; the boolean from setLocation decides
                        // whether the item is queued for the database write.
                        if (imageItem.setLocation(context, cursor)) {
                            imageItems.add(imageItem)
                        }
                    }

                    val locality = imageItem.locationName
                    val bucket = imageItem.bucketName

                    // With folder null and location false, this is true only for the first row of
                    // a bucket, which becomes that folder's entry. With folder "Camera" and
                    // location false, it is true for every row whose bucket is "Camera".
                    val condition = if (folder == null) if (location) !imageNameList.contains(locality) else !imageNameList.contains(bucket) else if (location) folder == locality else folder == bucket
                    if (condition) {
                        imageItem.isFolder = folder == null
                        imageItem.name = cursor.getString(imageNameIndex)
                        imageItem.bucketId = cursor.getString(bucketIdIndex)
                        imageItem.setSize(cursor.getInt(imageWidthIndex), cursor.getInt(imageHeightIndex))
                        // check if the item is checked for multi-select
                        imageItem.isChecked = ImageList.getSelectedImages().contains(imageItem.imagePath)
                        // DATE_TAKEN is in milliseconds; DATE_MODIFIED is in seconds, hence the
                        // multiply by 1000 in the fallback.
                        var date = cursor.getLong(dateTakenIndex)
                        if (date == -1L) {
                            date = cursor.getLong(lastModifiedIndex) * 1000
                        }
                        // add only if the color count is above 100 or unknown
                        if (imageItem.colorCount > 100 || imageItem.colorCount == -1) {
                            if (folder != null) {

                                if (sdf.format(Date(date)) != sdf.format(Date(prevDate))) {
                                    // A date-only ImageItem acts as a month header placed before
                                    // the first image of that month.
                                    images.add(ImageItem(date))
                                    prevDate = date
                                }
                            }

                            images.add(imageItem)

                            if (!location) {
                                imageNameList.add(bucket)
                            } else {
                                imageNameList.add(locality)
                            }
                        }
                    } else {
                        // The row belongs to a group already listed, so that group's entry gets
                        // its count raised. The entry is located by the key's position in
                        // imageNameList.
                        if (imageItem.colorCount > 100 || imageItem.colorCount == -1) {

                            if (!location && imageNameList.contains(bucket)) {
                                images[imageNameList.indexOf(bucket)].count++
                            } else if (location && imageNameList.contains(locality)) {
                                images[imageNameList.indexOf(locality)].count++
                            }
                        }
                    }
                    counter++
                    if (counter % divider == 0) {
                        // A copy is sorted and posted: images stays in step with imageNameList and
                        // the scan goes on adding to it.
                        postImages(sortCollection(folder, ArrayList(images)))
                        // Example: with count 5000, at counter 2500 this posts 50.
                        updatePercentage((counter.toFloat()/count * 100).toInt())
                        Log.d("getImageList", "updated at counter: $counter")
                        if(imageItems.size > 0) {
                            // A copy is written, so clearing imageItems right after does not empty
                            // the list being saved.
                            bulkUpdateDatabase(ArrayList(imageItems))
                            imageItems.clear()
                        }
                    }
                }
                cursor.close()
                Log.d("getImageList", "counter: $counter")
            }

            // Writes the items left over since the last batch; with a null cursor the list is
            // empty.
            bulkUpdateDatabase(imageItems)
            updatePercentage(100)
            postImages(sortCollection(folder, images))
            gettingImageListDone = true
            isGetImageListJobRunning = false
        }
    }

    private fun bulkUpdateDatabase(imageItems: List<ImageItem>) {

        val time = System.currentTimeMillis()

        DatabaseHelper.updateListOfObjects(imageItems)


        Log.d("bulkUpdateDatabase", "Database update of ${imageItems.size} took: ${System.currentTimeMillis() - time}ms")
    }

    private fun updatePercentage(percentage: Int){
        Log.d(TAG, "updatePercentage() called with: percentage = $percentage")
        jobPercentageLiveData.postValue(percentage)
    }

    /**
     * Groups are sorted in place by count, largest first; a folder's list keeps cursor order with
     * its headers.
     */
    private fun sortCollection(
            folder: String?,
            images: ArrayList<ImageItem>
    ): ArrayList<ImageItem> {
        if (folder == null) Collections.sort(images, FolderCountComparator())
        return images
    }

    /**
     * Posts the list and copies it into imageList.
     */
    private fun postImages(list: ArrayList<ImageItem>){
        Log.d(TAG, "postImages() called with: list = ${list.size}")
        browseImageListLiveData.postValue(list)
        imageList.clear()
        imageList.addAll(list)
    }


    suspend fun detectNewFiles(cursor: Cursor): Unit = withContext(Dispatchers.IO){
        Log.d(TAG, "detectNewImageFiles() called at:"+ System.currentTimeMillis())
        val databaseImageList = ArrayList<String>()
        val newImagesList = ArrayList<String>()
        val imgDirList = ArrayList<String>()
        try{
            val columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
            while (cursor.moveToNext()) {
                val fullImagePath = cursor.getString(columnIndex)
                if(fullImagePath != null){
                    databaseImageList.add(fullImagePath)
                    // The directory is the text before the last slash, e.g. /a/DCIM/x.jpg gives
                    // /a/DCIM; the contains check keeps each directory once.
                    val imgDir = fullImagePath.substring(0, fullImagePath.lastIndexOf("/"))
                    if(!imgDirList.contains(imgDir)) {
                        android.util.Log.d(TAG, "detectNewImageFiles() imgDir = $imgDir")
                        imgDirList.add(imgDir)
                    }
                }
            }
        } catch (e:Exception){
            e.printStackTrace()
        }finally {
            cursor.close()
        }

        for(dirPath in imgDirList){
            val dir = File(dirPath)
            // getting all the files inside the directory
            val files = dir.listFiles() ?: continue
            for (file in files) {
                // getting the file extension
                val extension = file.absolutePath.substring(file.absolutePath.lastIndexOf(".") + 1, file.absolutePath.length)
                // add to new list if it's a supported image
                if(checkIfImage(extension)) {
                    newImagesList.add(file.absolutePath)
                }
            }

        }
        // Removes by string equality, so only files whose exact path appeared in the cursor are
        // dropped.
        newImagesList.removeAll(databaseImageList)
        newImageFileListLiveData.postValue(newImagesList.toTypedArray())
        Log.d(TAG, "detectNewImageFiles() end at:"+ System.currentTimeMillis())
    }

    private fun checkIfImage(extension: String?): Boolean{
        Log.d("isImage", "str = $extension")
        // Accepts jpg, png, jpeg, bmp and gif in any letter case.
        return extension != null && (extension.equals("jpg", ignoreCase = true) || extension.equals("png", ignoreCase = true) || extension.equals("jpeg", ignoreCase = true) || extension.equals("bmp", ignoreCase = true) || extension.equals("gif", ignoreCase = true))
    }

    /**
     * Orders by count descending; equal counts return 0, and since Collections.sort is stable,
     * ties keep cursor order.
     */
    class FolderCountComparator : Comparator<ImageItem> {
        override fun compare(image1: ImageItem, image2: ImageItem): Int {
            return if (image1.count > image2.count) {
                -1
            } else if (image1.count < image2.count) {
                1
            } else {
                0
            }
        }


    }

}
