/*
 * Initializes Fresco with a bitmap memory cache sized from the VM heap limit, two disk caches and
 * FrescoCacheKey as cache key factory. The heap limit is read once at class load; initFresco must
 * run before Fresco loads any image.
 */
package com.evronia.yayagushi.utils;

import android.content.Context;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.NoOpMemoryTrimmableRegistry;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.evronia.yayagushi.cfglib.Cfg;

import java.io.File;

public class FrescoConfigUtils {

    private static final int maxMemoryBytes =(int)Runtime.getRuntime().maxMemory();
    /**
     * A quarter of the heap limit; it feeds the cache-size bands and is also passed as the
     * eviction-queue size.
     */
    private static final int memoryCacheSize = maxMemoryBytes / 4;

    private static int computeMemoryCacheSize() {
        int memoryCacheSizeBytes = Math.min(memoryCacheSize, Integer.MAX_VALUE);

        // Bands on that quarter: under 32 MB gives 4 MB, under 64 MB gives 6 MB, otherwise it is
        // quartered again. Example: a 128 MB heap gives 32 MB, hence 6 MB; a 512 MB heap gives 128
        // MB, hence 32 MB.
        if (memoryCacheSizeBytes <  32*1024 * 1024) {
            memoryCacheSizeBytes = 4 * 1024 * 1024; // 4MByte
        } else if (memoryCacheSizeBytes < 64 * 1024 * 1024) {
            memoryCacheSizeBytes = 6 * 1024 * 1024; // 6MByte
        } else {
            memoryCacheSizeBytes /= 4;
        }
        return memoryCacheSizeBytes;
    }

    public static void initFresco(Context context) {
        Fresco.initialize(context, buildImagePipelineConfig(context));
    }

    private static ImagePipelineConfig buildImagePipelineConfig(Context context) {
        // In Fresco's order: max cache size, at most 2000 entries, eviction-queue size, and no
        // limit on eviction-queue entries or entry size.
        final MemoryCacheParams memoryCacheParams = new MemoryCacheParams(
                computeMemoryCacheSize(),
                2000,
                memoryCacheSize,
                Integer.MAX_VALUE,
                Integer.MAX_VALUE);

        // Always returns the same object, so the limits never change after init.
        Supplier< MemoryCacheParams > suppliers = new Supplier<MemoryCacheParams>() {
            @Override
            public MemoryCacheParams get() {
                return memoryCacheParams;
            }
        };

        NoOpMemoryTrimmableRegistry.getInstance().registerMemoryTrimmable(new MemoryTrimmable() {
            @Override
            public void trim(MemoryTrimType trimType) {
            }
        });

        // Small images go to the app cache folder, capped at 50 MB, then 10 MB or 5 MB when disk
        // space runs low or very low.
        DiskCacheConfig diskSmallCacheConfig = DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPath(context.getApplicationContext().getCacheDir())
                .setBaseDirectoryName("imagepipeline_cache")
                .setMaxCacheSize(50 * 1024 * 1024)
                .setMaxCacheSizeOnLowDiskSpace(10 * 1024 * 1024)
                .setMaxCacheSizeOnVeryLowDiskSpace(5 * 1024 * 1024)
                .build();

        // Main cache under Cfg.IMAGE_CACHE_DIR with caps of 50, 30 and 10 MB; it shares the folder
        // name with the small cache but not the base path.
        DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPath(new File(Cfg.IMAGE_CACHE_DIR))
                .setBaseDirectoryName("imagepipeline_cache")
                .setMaxCacheSize(50 * 1024 * 1024)
                .setMaxCacheSizeOnLowDiskSpace(30 * 1024 * 1024)
                .setMaxCacheSizeOnVeryLowDiskSpace(10 * 1024 * 1024)
                .build();

        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(context)
                .setBitmapMemoryCacheParamsSupplier(suppliers)
                .setMainDiskCacheConfig(diskCacheConfig)
                .setSmallImageDiskCacheConfig(diskSmallCacheConfig)
                .setDownsampleEnabled(true)
                .setCacheKeyFactory(new FrescoCacheKey())
                .build();
        return config;
    }
}
