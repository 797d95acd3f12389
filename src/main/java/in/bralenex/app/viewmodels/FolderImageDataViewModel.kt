/*
 * Builds a list of image folders from the media cursor and publishes it through
 * browseImageListFolderLiveData. getFolderList starts a coroutine in viewModelScope, reads all
 * stored records, then switches to the IO dispatcher to walk the cursor. Each distinct bucket name
 * yields one folder item built from its first row, and later rows of that bucket only raise its
 * count. The list is then sorted by count, largest first, and posted so observers receive it on
 * the main thread.
 */
package `in`.bralenex.app.viewmodels

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import `in`.bralenex.app.adapter.ImageItem
import `in`.bralenex.app.util.LocationUtil
import `in`.bralenex.app.util.Log
import `in`.bralenex.app.util.database.DatabaseHelper
import java.util.Comparator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FolderImageDataViewModel : ViewModel() {
    val browseImageListFolderLiveData = MutableLiveData<ArrayList<ImageItem>>()

    fun getFolderList(context: Context) {
        viewModelScope.launch {
            val startTime = System.currentTimeMillis()
            val dataImageList = DatabaseHelper.getInstance().queryForAll()
            Log.d(
                TAG,
                "getImageListSuspend() query all took: ${System.currentTimeMillis() - startTime}ms " +
                        "returned: dataImageList = ${dataImageList.size}"
            )

            withContext(Dispatchers.IO) {
                val folderItems = ArrayList<ImageItem>()
                val cursor = LocationUtil.getCursorQuery(context)
                // Bucket names already seen; the first row of a bucket creates its folder item,
                // and every later row only adds to that item's count.
                val bucketNameSet = HashSet<String>()
                // check if the image cursor is not null
                if (cursor != null) {
                    val dataColumn = cursor.getColumnIndex("_data")
                    val columnBucketName = cursor.getColumnIndex("bucket_display_name")
                    while (cursor.moveToNext()) {
                        // get bucket name
                        val bucket = cursor.getString(columnBucketName)
                        if (!bucketNameSet.contains(bucket)) {
                            bucketNameSet.add(bucket)
                            // get the absolute path and create a uri from it
                            val imagePath = "file://" + cursor.getString(dataColumn)
                            // The folder takes the path of the first cursor row in its bucket, so
                            // which image represents it depends on the cursor's order.
                            val imageItem = ImageItem(imagePath, bucket)
                            imageItem.isFolder = true
                            folderItems.add(imageItem)
                        } else {
                            // increment count
                            val imageItem = folderItems.first { imageItem -> bucket == imageItem.bucketName }
                            imageItem.count++
                        }
                    }
                }
                // A null cursor skips the loop, and an empty list is still posted.
                cursor?.close()
                postFolderImageItems(folderItems.sortCollection())
            }
        }
    }

    /** sort folders by image count, largest first */
    private fun ArrayList<ImageItem>.sortCollection(): ArrayList<ImageItem> {
        // sortWith is stable, so folders with equal counts keep their cursor order.
        this.sortWith(FolderCountComparator())
        return this
    }

    class FolderCountComparator : Comparator<ImageItem> {
        override fun compare(lhs: ImageItem, rhs: ImageItem): Int {
            // Returns a negative value when lhs has more images, which puts it first: counts 3 and
            // 7 give 1, so 7 sorts before 3.
            return if (lhs.count > rhs.count) -1 else if (lhs.count < rhs.count) 1 else 0
        }
    }

    val TAG: String = "FolderImageDataViewModel"
    private fun postFolderImageItems(imageItems: ArrayList<ImageItem>) {
        Log.d(TAG, "postFolderImageItems() called with: list = ${imageItems.size}")
        // postValue is needed because this runs on an IO thread, while setValue may only be called
        // from the main thread.
        browseImageListFolderLiveData.postValue(imageItems)
    }
}
