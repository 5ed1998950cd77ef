/*
 * Tests the photo picker screen against a ContentProvider registered under the media authority,
 * which answers every query with the three PHOTOS paths. open builds MainPickImageActivity with a
 * pick mode in KEY_PICK_IMAGE, and pick taps grid cells by adapter position and then Done. In
 * plain mode the result Intent carries the picks. In template mode the picks are written into the
 * slot list that Hawk holds as JSON.
 */
package editor

import android.app.Activity
import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.orhanobut.hawk.Hawk
import g3.module.pickimage.entities.ItemTemplateModel
import g3.module.pickimage.entities.ListTemplateModel
import g3.module.pickimage.entities.TypeTemplateModel
import g3.videoeditor.R
import g3.videoeditor.activity.MainPickImageActivity
import mylibsutil.util.T
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PickImageTest {
    class FakeMediaStore : ContentProvider() {
        override fun onCreate() = true
        /**
         * Every query, whatever its projection, filter or order, gets one _data row per PHOTOS
         * entry in list order.
         */
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor =
            MatrixCursor(arrayOf("_data")).apply { PHOTOS.forEach { addRow(arrayOf(it)) } }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        Hawk.init(app).build()
        T.init(app)
        // Registers the provider under "media", the authority of MediaStore content URIs, so the
        // picker's queries reach it.
        Robolectric.setupContentProvider(FakeMediaStore::class.java, "media")
    }

    private fun open(mode: String): ActivityController<MainPickImageActivity> {
        val intent = Intent(RuntimeEnvironment.getApplication(), MainPickImageActivity::class.java)
            .putExtra("KEY_PICK_IMAGE", mode)
        return Robolectric.buildActivity(MainPickImageActivity::class.java, intent).setup()
    }

    /**
     * Idles the looper and lays the grid out at 600×2000 before each tap, so that the holder at
     * that position exists. Done is pressed once, after all the taps.
     */
    private fun Activity.pick(vararg positions: Int) {
        val rv = findViewById<RecyclerView>(R.id.pickImageRvPhoto)
        positions.forEach {
            shadowOf(Looper.getMainLooper()).idle()
            rv.measure(0, 0); rv.layout(0, 0, 600, 2000)
            rv.findViewHolderForAdapterPosition(it)!!.itemView.performClick()
        }
        findViewById<android.view.View>(R.id.pickImageBtnDone).performClick()
    }

    @Test
    fun returnsPickedPhotosInPickOrder() {
        val activity = open("PICK_MULTIPLE_PHOTO").get()
        // Tapping position 1 twice selects and then unselects it, so only 2 and 0 remain, in tap
        // order.
        activity.pick(2, 0, 1, 1)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(arrayListOf(PHOTOS[2], PHOTOS[0]), shadowOf(activity).resultIntent.getStringArrayListExtra("KEY_GET_IMAGE"))
    }

    @Test
    fun templateModeFillsOpenPhotoSlotsInHawk() {
        val slots = ListTemplateModel()
        // Slot 0 is locked with its own file and slot 2 is a sticker, so only slots 1 and 3 are
        // open for picks.
        listOf(true to TypeTemplateModel.PHOTO, false to TypeTemplateModel.PHOTO, false to TypeTemplateModel.STICKER,
            false to TypeTemplateModel.PHOTO).forEach { (locked, type) ->
            slots.list.add(ItemTemplateModel().apply {
                isLocked = locked; typeTemplateModel = type; if (locked) pathFile = "/template/locked.png"
            })
        }
        Hawk.put("PICK_MULTIPLE_PHOTO_FOR_TEMPLATE", Gson().toJson(slots))

        val activity = open("PICK_MULTIPLE_PHOTO_FOR_TEMPLATE").get()
        // One pick for two open slots is too few, so Done must not finish the screen.
        activity.pick(1)
        assertFalse("one photo for two slots is not enough", activity.isFinishing)

        // These taps add to the earlier pick. The result holds PHOTOS[1] and then PHOTOS[0] in the
        // open slots, while the locked slot and the sticker slot stay as they were.
        activity.pick(0, 2)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("PICK_MULTIPLE_PHOTO_FOR_TEMPLATE",
            shadowOf(activity).resultIntent.getStringExtra("PICK_MULTIPLE_PHOTO_FOR_TEMPLATE"))
        val result = Gson().fromJson(Hawk.get<String>("PICK_MULTIPLE_PHOTO_FOR_TEMPLATE"), ListTemplateModel::class.java)
        assertEquals(listOf("/template/locked.png", PHOTOS[1], null, PHOTOS[0]), result.list.map { it.pathFile })
    }

    companion object {
        val PHOTOS = listOf("/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.jpg", "/sdcard/DCIM/c.jpg")
    }
}
