/*
 * onCreate must run before getCache, which builds the cache folder and its database from
 * appContext; the static setters let the host set the release flag and the ads spacing.
 */
package g3.videov2.module.uihome.utils

import android.content.Context
import com.google.android.exoplayer2.database.ExoDatabaseProvider
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import java.io.File

/**
 * Process-wide state of the template screens: the application context, the story video cache
 * and how many templates go between two story ad pages.
 */
class MyApp {
    fun onCreate(context: Context) {
        // Only the application context is kept, so no activity is held by this field.
        appContext = context.applicationContext
    }

    companion object {
        var appContext: Context? = null
        private var release = false
        var sizeTemplateAds = 4
            private set
        private var cache: SimpleCache? = null

        @JvmStatic
        fun setRelease(isRelease: Boolean) {
            release = isRelease
        }

        @JvmStatic
        fun setSizeTemplateAds(size: Int) {
            sizeTemplateAds = size
        }

        /**
         * Synchronized, so two threads never build two caches; the one SimpleCache is kept for the
         * process and evicts least recently used data beyond 100 MiB.
         */
        @JvmStatic
        @Synchronized
        fun getCache(): SimpleCache {
            if (cache == null) {
                cache = SimpleCache(
                    File(appContext!!.cacheDir, "story_video"),
                    LeastRecentlyUsedCacheEvictor(100L * 1024 * 1024),
                    ExoDatabaseProvider(appContext!!)
                )
            }
            return cache!!
        }
    }
}
