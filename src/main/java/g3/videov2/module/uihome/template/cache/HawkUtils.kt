package g3.videov2.module.uihome.template.cache

import com.orhanobut.hawk.Hawk

/**
 * A list kept in Hawk under one key. listAllDataCache stays the same object, changed in place, so
 * adapters can hold it.
 */
class HawkUtils<T>(private val key: String) {
    val listAllDataCache: ArrayList<T> = ArrayList(Hawk.get<List<T>>(key, ArrayList()))

    fun addCacheItem(item: T) {
        listAllDataCache.add(item)
        Hawk.put(key, listAllDataCache)
    }

    fun addCacheItemIsExist(item: T) {
        if (!isItemExist(item)) addCacheItem(item)
    }

    fun isItemExist(item: T): Boolean = listAllDataCache.contains(item)

    fun removeItem(item: T) {
        listAllDataCache.remove(item)
        Hawk.put(key, listAllDataCache)
    }
}
