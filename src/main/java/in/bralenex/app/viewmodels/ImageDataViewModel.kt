/*
 * Scans MediaStore image cursors on the IO dispatcher and publishes the results through LiveData.
 * getFolderImageList starts one scan at a time, which joins each cursor row with the stored
 * records from DatabaseHelper and inserts a month header item whenever the month changes. Every
 * updateInterval rows it posts a sorted snapshot and a progress percentage, and writes the batch
 * to the database. detectNewImageFiles lists the directories of the cursor's images and posts the
 * image files on disk that the cursor did not return. imageList keeps the last posted list, and
 * shouldExecuteGetImageList lets a running scan be stopped.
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
import java.util.Comparator
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ImageDataViewModel : ViewModel() {
    /**
     * Receives the absolute paths found by detectNewFiles, as an array.
     */
    val newImageFileListLiveData = MutableLiveData<Array<String>>()
    val browseImageListLiveData = MutableLiveData<ArrayList<ImageItem>>()
    /**
     * Progress of the folder scan, from 0 to 100.
     */
    val jobPercentageLiveData = MutableLiveData<Int>()
    /**
     * Volatile because it is written on the IO thread and read by the caller of
     * getFolderImageList.
     */
    @Volatile
    var isGetImageListJobRunning = false
    val imageList: ArrayList<ImageItem> = ArrayList()


    /**
     * Returns the same LiveData object as newImageFileListLiveData, not a copy.
     */
    val fileListLiveData: MutableLiveData<Array<String>>
        get() = newImageFileListLiveData

    val browseListLiveData: MutableLiveData<ArrayList<ImageItem>>
        get() = browseImageListLiveData

    /**
     * Checked before each cursor row. Setting it to false ends the loop early, and the partial
     * results are still saved and posted.
     */
    var shouldExecuteGetImageList = true
    val TAG = "ImageDataViewModel"

    /**
     * detectNewFiles reads the cursor to its end and closes it, so the caller must not reuse it.
     */
    fun detectNewImageFiles(cursor: Cursor) {
        viewModelScope.launch {
            detectNewFiles(cursor)
        }
    }

    fun getFolderImageList(context: Context, folder: String?) {
        // A second call is ignored while a scan is running. The flag is set before the scan is
        // launched and cleared when it ends, even by an error.
        if (isGetImageListJobRunning)
            return
        isGetImageListJobRunning = true
        viewModelScope.launch {
            try {
                getFolderImageListSuspend(context, folder)
            } finally {
                isGetImageListJobRunning = false
            }
        }
    }

    /**
     * When launched from getFolderImageList, queryForAll runs on viewModelScope's main dispatcher,
     * before the switch to IO.
     */
    suspend fun getFolderImageListSuspend(context: Context, folder: String?) {
        val startTime = System.currentTimeMillis()

        val dataImageList = DatabaseHelper.getInstance().queryForAll()

        Log.d(TAG,
                "getImageListSuspend() query all took: " + (System.currentTimeMillis() - startTime) + "ms" +
                        " returned: dataImageList = " + dataImageList.size
        )
        withContext(Dispatchers.IO) {
            // Also marks the job as running when this suspend function is called directly.
            isGetImageListJobRunning = true
            val cursor = LocationUtil.getFolderCursorQuery(context, folder)
            val itemsToSave = ArrayList<ImageItem>()
            val itemsToShow = ArrayList<ImageItem>()
            // Groups dates by month and year in the default time zone, so two timestamps in the
            // same month format the same way.
            val dateFormat = SimpleDateFormat("MM yyyy")

            if (cursor != null) {
                Log.d(TAG,
                        "getImageListSuspend() called cursor.count = " + cursor.count
                )

                val fileNameColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
                val folderNameColumn =
                        cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)
                val widthColumn = cursor.getColumnIndex("width")
                val heightColumn = cursor.getColumnIndex("height")
                val dateColumn = cursor.getColumnIndex("datetaken")
                val dateModifiedColumn = cursor.getColumnIndex("date_modified")
                val total = cursor.count
                var lastHeaderDate: Long = 0
                var counter = 0
                // Posts about 100 updates on large scans. For example, 5000 rows give an interval
                // of 50, while 500 rows use 100 and give 5 updates.
                val updateInterval = if (total > 1000) total / 100 else 100
                while (cursor.moveToNext() && shouldExecuteGetImageList) {
                    val imagePath = "file://" + (cursor.getString(fileNameColumn))
                    // A linear search over every stored record for each row, so the cost grows
                    // with rows times records.
                    val imageItemData = dataImageList.find {it ->
                        it.getImagePath() == imagePath
                    }
                    val item = ImageItem(imagePath, imageItemData)
                    item.bucketName = (cursor.getString(folderNameColumn))
                    item.setSize(cursor.getInt(widthColumn), cursor.getInt(heightColumn))
                    item.isChecked = ImageList.getSelectedImages().contains(item.imagePath)

                    // A value of -1 means no date taken. date_modified is in seconds, so it is
                    // multiplied by 1000 to get milliseconds.
                    var dateTaken = cursor.getLong(dateColumn)
                    if (dateTaken == -1L) {
                        dateTaken = cursor.getLong(dateModifiedColumn) * 1000
                    }

                    // insert a month header item whenever the month changes
                    if (dateFormat.format(Date(dateTaken)) != dateFormat.format(Date(lastHeaderDate))) {
                        // lastHeaderDate starts at 0, so the first row gets a header unless it
                        // falls in the epoch's month. Rows dated March, March, February give:
                        // header, item, item, header, item.
                        itemsToShow.add(ImageItem(dateTaken))
                        lastHeaderDate = dateTaken
                    }
                    itemsToShow.add(item)
                    itemsToSave.add(item)

                    counter++
                    if (counter % updateInterval == 0) {
                        // A copy is posted, as the scan goes on adding to itemsToShow.
                        postImages(sortCollection(folder, ArrayList(itemsToShow)))
                        // For example, 50 of 5000 rows gives 1, because the result is truncated to
                        // an integer.
                        updatePercentage((counter.toFloat() / total * 100).toInt())
                        Log.d("getImageList", "updated at counter: " + counter)
                        if (itemsToSave.size > 0) {
                            // A copy is saved, because itemsToSave is cleared right after.
                            bulkUpdateDatabase(ArrayList<ImageItem>(itemsToSave))
                            itemsToSave.clear()
                        }
                    }
                }
                cursor.close()
            }

            // Writes the rows left over since the last interval, which may be none.
            bulkUpdateDatabase(itemsToSave)
            updatePercentage(100)
            // The final list is posted without a copy, because nothing changes it afterwards.
            postImages(sortCollection(folder, itemsToShow))
            isGetImageListJobRunning = false
        }
    }

    private fun bulkUpdateDatabase(sublist: List<ImageItem>) {
        val start = System.currentTimeMillis()
        DatabaseHelper.updateListOfObjects(sublist)
        Log.d("bulkUpdateDatabase",
                "Database update of " + sublist.size + " took: " + (System.currentTimeMillis() - start) + "ms"
        )
    }

    private fun updatePercentage(percentage: Int) {
        Log.d(TAG, "updatePercentage() called with: percentage = " + percentage)
        jobPercentageLiveData.postValue(percentage)
    }

    /**
     * Only the all-folders view (a null folder) is sorted. The list is sorted in place, and
     * sortWith is stable, so items with equal counts keep their scan order.
     */
    private fun sortCollection(folder: String?, list: ArrayList<ImageItem>): ArrayList<ImageItem> {
        if (folder == null) {
            list.sortWith(FolderCountComparator())
        }
        return list
    }

    /**
     * postValue hands the list to the main thread later, while imageList is updated at once on the
     * calling thread.
     */
    private fun postImages(list: ArrayList<ImageItem>) {
        Log.d(TAG, "postImages() called with: list = " + list.size)
        browseImageListLiveData.postValue(list)
        // imageList mirrors the last posted list.
        imageList.clear()
        imageList.addAll(list)
    }

    /**
     * Finds image files that exist on disk in the cursor's directories but are missing from the
     * cursor, and posts their paths.
     */
    suspend fun detectNewFiles(cursor: Cursor) {
        withContext(Dispatchers.IO) {
            Log.d(TAG, "detectNewImageFiles() called at:" + System.currentTimeMillis())
            val newFileList = ArrayList<String>()
            val fileDirList = ArrayList<String>()
            val filelist: ArrayList<String?> = ArrayList<String?>()
            try {
                val columnIndex: Int = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
                while (cursor.moveToNext()) {
                    val imageLocation = cursor.getString(columnIndex)
                    if (imageLocation != null) {
                        filelist.add(imageLocation)

                        // The directory is everything before the last slash, so /a/b/c.jpg gives
                        // /a/b.
                        val imgDir = imageLocation.substring(0, imageLocation.lastIndexOf("/"))
                        // Each directory is listed once, however many images it holds.
                        if (!fileDirList.contains(imgDir)) { //check if the dir already added to list
                            android.util.Log.d(TAG, "detectNewImageFiles() imgDir = " + imgDir)
                            fileDirList.add(imgDir)
                        }
                    }
                }
            } catch (exc: Exception) {
                exc.printStackTrace()
            } finally {
                cursor.close()
            }

            //now get only image files from all files in the dir
            for (imgDir in fileDirList) {
                val imgDirFile: File = File(imgDir)
                // listFiles returns null when the path is not a readable directory, and such
                // directories are skipped.
                val imgFileList: Array<File>? = imgDirFile.listFiles()
                if (imgFileList != null) {
                    for (singleImgFile in imgFileList) {
                        val filePath: String = singleImgFile.absolutePath
                        // The extension is the text after the last dot, so photo.JPG gives JPG.
                        val isImage: Boolean =
                                checkIfImage(filePath.substring(filePath.lastIndexOf(".") + 1,
                                                        filePath.length))
                        if (isImage) {
                            newFileList.add(filePath)
                        }
                    }
                }
            }
            // Drops every path the cursor already reported. If the cursor had /a/x.jpg and the
            // directory holds x.jpg and y.png, only /a/y.png remains.
            newFileList.removeAll(filelist)

            newImageFileListLiveData.postValue(newFileList.toTypedArray<String>())
            Log.d(TAG, "detectNewImageFiles() end at:" + System.currentTimeMillis())
        }
    }

    /**
     * Compares the extension, ignoring case, against jpg, png, jpeg, bmp and gif.
     */
    private fun checkIfImage(extension: String?): Boolean {
        Log.d("isImage", "str = $extension")
        return (extension != null &&
                (("jpg".equals(extension, ignoreCase = true)) ||
                        ("png".equals(extension, ignoreCase = true)) ||
                        ("jpeg".equals(extension, ignoreCase = true)) ||
                        ("bmp".equals(extension, ignoreCase = true)) ||
                        ("gif".equals(extension, ignoreCase = true))
                        )
                )
    }

    /**
     * Orders items by count, largest first. Counts 3, 7, 5 sort to 7, 5, 3.
     */
    class FolderCountComparator : Comparator<ImageItem> {
        override fun compare(lhs: ImageItem, rhs: ImageItem): Int {
            return if (lhs.count > rhs.count) {
                -1
            } else {
                if (lhs.count < rhs.count) 1 else 0
            }
        }
    }
}
