/*
 * Sets up the shared Universal Image Loader singleton. The loader gets three low-priority worker
 * threads, newest-first task order, an unbounded disk cache in Config.IMAGE_DIR with MD5 file
 * names, and a memory cache sized from the device's memory class.
 */
package cn.alrino.tggs.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import cn.alrino.tggs.constant.Config;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;

public final class ImageUtils
{
	public static ImageLoader mImageLoader;
	
	public static ImageLoader initImageLoader(Context context, ImageLoader imageLoader)
	{
		// The parameter is overwritten at once; the result always comes from the library singleton
		// and is handed back through the return value.
		imageLoader = ImageLoader.getInstance();
		if (imageLoader.isInited())
		{
			// An already initialised loader is destroyed first so that init can apply the new
			// configuration.
			imageLoader.destroy();
		}
		imageLoader.init(initImageLoaderConfig(context));
		return imageLoader;
	}

   private static ImageLoaderConfiguration initImageLoaderConfig(Context context)
    {
        // LIFO order loads the most recently requested images first, and the multiple-sizes
        // setting keeps only one decoded size of each image in memory.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .threadPoolSize(3) 
                .memoryCacheSize(getMemoryCacheSize(context))
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .discCache(new UnlimitedDiskCache(new File(Config.IMAGE_DIR)))
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        return config;
    }

    private static int getMemoryCacheSize(Context context)
    {
        int memoryCacheSize;
        if (android.os.Build.VERSION.SDK_INT >= 5)
        {
            // Integer division comes first: a memory class of 64 gives 8 MiB and 100 gives 12 MiB,
            // since 100 / 8 = 12.
            int memClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
            // use 1/8 of available memory for this memory cache
            memoryCacheSize = memClass / 8 * 1024 * 1024;
        }
        else
        {
            memoryCacheSize = 2 * 1024 * 1024;
        }
        return memoryCacheSize;
    }
}
