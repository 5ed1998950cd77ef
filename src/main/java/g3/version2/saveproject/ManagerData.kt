/*
 * Reads a project's define.json into VideoData with Gson, returning null when the file is missing
 * or cannot be parsed. Deleting a project removes its folder, drops its key and writes the key
 * list back to Hawk. The key list is read from Hawk once, when the manager is made, and defaults
 * to an empty list.
 */
package g3.version2.saveproject

import android.app.Activity

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.orhanobut.hawk.Hawk

import g3.version2.saveproject.objectData.VideoData

import java.io.File

/**
 * The saved projects: each one is a folder under files/Project named by its key, holding its
 * define.json; the list of keys is kept in Hawk, oldest first.
 */
class ManagerData(private val activity: Activity) {
    var managerListKeyProjectFromCache: ManagerListKeyProject? =
        Hawk.get(KEY_LIST_KEY_PROJECT, ManagerListKeyProject())

    private fun getFolderProject(key: String): File {
        return File(File(activity.filesDir, "Project"), key)
    }

    fun getVideoData(key: String): VideoData? {
        val fileDefine = File(getFolderProject(key), "define.json")
        if (!fileDefine.exists()) return null
        return try {
            buildGson().fromJson(fileDefine.readText(), VideoData::class.java)
        } catch (e: Exception) {
            null
        }
    }

    @Synchronized
    fun removeItem(key: String, onDone: () -> Unit) {
        getFolderProject(key).deleteRecursively()
        managerListKeyProjectFromCache?.listKeyProject?.remove(key)
        Hawk.put(KEY_LIST_KEY_PROJECT, managerListKeyProjectFromCache)
        onDone()
    }

    companion object {
        const val KEY_LIST_KEY_PROJECT = "KEY_LIST_KEY_PROJECT"

        fun buildGson(): Gson {
            return GsonBuilder().create()
        }
    }
}

class ManagerListKeyProject {
    var listKeyProject: ArrayList<String> = ArrayList()
}
