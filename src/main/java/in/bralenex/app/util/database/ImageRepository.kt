/*
 * Exposes the items returned by ImageData.getItems() as one property.
 */
package `in`.bralenex.app.util.database

class ImageRepository {
    val imageDataList = ImageData.getItems()
}
