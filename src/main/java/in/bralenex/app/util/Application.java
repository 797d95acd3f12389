/*
 * Sets up process-wide state when the app process starts. It stores itself in a static field, then
 * initializes preferences, the database helper and the city table, and then configures two image
 * libraries. Fresco gets a disk cache under the app cache directory with downsampling. Universal
 * Image Loader gets a thread pool and shared display options kept in a static field. Both the
 * accessor and the options are only ready after onCreate has run.
 */
package in.bralenex.app.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.util.Base64;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import in.bralenex.app.util.database.DatabaseHelper;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Application extends android.app.Application {
    /**
     * Set in onCreate, so it is null until the platform has created the application object.
     */
    private static Application instance;
    public static int displayWidth = 0;
    public static ImageSize targetSize;
    public static DisplayImageOptions defaultOptions;

    public static Application getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        PrefUtils.initialize(this);
        DatabaseHelper.initialize(this);
        // Loads the city table from the bundled CSV asset; a malformed number in it throws out of
        // onCreate.
        LocationUtil.init(this);
        Log.d("Application", "getCacheDir():" + getCacheDir());
        // Caps are 100 MiB normally, 10 MiB when disk space is low and 5 MiB when it is very low
        // (104857600 = 100 × 1024 × 1024).
        final DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(this)
                .setBaseDirectoryPath(this.getCacheDir())
                .setBaseDirectoryName("v1")
                .setMaxCacheSize(104857600L)
                .setMaxCacheSizeOnLowDiskSpace(10485760L)
                .setMaxCacheSizeOnVeryLowDiskSpace(5242880L)
                .setVersion(1)
                .build();
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this).setMainDiskCacheConfig(diskCacheConfig)
                .setDownsampleEnabled(true)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .build();
        // Fresco must be initialized before any of its views is inflated, which is why this runs
        // at process start.
        Fresco.initialize(this, config);
        initUILoptions();
    }

    @SuppressWarnings("unused")
    private void showHashKey() {
        // Print out the key hash of each signing certificate
        try {
            // Digests each signing certificate of the package with SHA and logs the result
            // Base64-encoded.
            PackageInfo info = getPackageManager().getPackageInfo(
                    "in.bralenex.app",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                android.util.Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {

        }
    }


    private void initUILoptions() {
        // Decoded images are cached at most 300 by 300 pixels in memory and on disk. Three worker
        // threads at priority 3 (NORM_PRIORITY 5 minus 2) load them, newest request first under
        // LIFO.
        final ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .memoryCacheExtraOptions(300, 300)
                .diskCacheExtraOptions(300, 300, null)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        // RGB_565 stores two bytes per pixel instead of four, halving bitmap memory but dropping
        // alpha; failed loads show the platform alert icon.
        defaultOptions = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY)
                .resetViewBeforeLoading(true)
                .considerExifParams(true)
                .delayBeforeLoading(100)
                .displayer(new FadeInBitmapDisplayer(500))
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnFail(android.R.drawable.ic_dialog_alert)
                .build();
        // ImageLoader must be initialized before its singleton displays anything.
        ImageLoader.getInstance().init(config);
    }


    public static void fbTrackEvent(String name) {
    }

    public static void mixpanelTrackEvent(String name) {

    }

    public static void mixpanelTimeEvent(String name) {

    }

    /**
     * Reads the ANDROID_ID value from secure settings through this context's content resolver.
     */
    public String getAndroidId() {
        return Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }
}
