/*
 * Lets the user choose between center inside and center crop for the photo currently selected on
 * the editor timeline. Showing the popup reads that photo's mode from the photo controller and
 * highlights the matching button. A click tells the controller to switch the mode, then redraws
 * the highlight from the controller's new state instead of trusting the click. Apply-for-all reads
 * the current photo's mode and copies it to every photo. onCreate must run before show or any
 * click, because it looks up the buttons and registers the touch listener.
 */
package g3.version2.editor

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LightingColorFilter
import android.graphics.Paint
import android.graphics.Typeface
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import g3.version2.BaseUI
import g3.videoeditor.R
import g3.videoeditor.activity.MainEditorActivity

import lib.myfirebase.MyFirebase
import lib.mylibutils.OnCustomClickListener
import lib.mylibutils.UtilLibAnimKotlin

class PopupEditorCropInsideCenter(
    private val mainEditorActivity: MainEditorActivity?,
    private val layoutParent: FrameLayout?,
    private val idTitle: Int,
    private val idLayout: Int
) : BaseUI(mainEditorActivity, layoutParent, idTitle, idLayout), OnCustomClickListener {
    val tag = "PopupEditorEdit"

    private lateinit var popupEditorCrop: PopupEditorCrop

    /**
     * Both buttons stay null until onCreate finds them in the inflated layout. Clicks are matched
     * against these references, so they must be the same views that got the listener.
     */
    var btnEditorEditCenterInside: LinearLayout? = null
    var btnEditorEditCenterCrop: LinearLayout? = null

    var iconCenterCropWithColor: Bitmap? = null
    var iconCenterInsideWithColor: Bitmap? = null

    /**
     * mainEditorActivity and both buttons are force-unwrapped here, so the popup cannot be created
     * without an activity and a layout that contains both button ids.
     */
    override fun onCreate() {
        popupEditorCrop = PopupEditorCrop(mainEditorActivity!!)

        btnEditorEditCenterInside = layout?.findViewById(R.id.btnEditorEditCenterInside)
        btnEditorEditCenterCrop = layout?.findViewById(R.id.btnEditorEditCenterCrop)

        UtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(btnEditorEditCenterInside!!, this)
        UtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(btnEditorEditCenterCrop!!, this)

        // Each icon resource is decoded once and passed through changeBitmapColor, which returns a
        // separate bitmap and does not change the decoded one.
        val iconCenterCrop = BitmapFactory.decodeResource(mainEditorActivity.resources, R.drawable.ic_center_crop)
        iconCenterCropWithColor = changeBitmapColor(iconCenterCrop, Color.parseColor("#ffffff"))
        val iconCenterInside = BitmapFactory.decodeResource(mainEditorActivity.resources, R.drawable.ic_center_inside)
        iconCenterInsideWithColor = changeBitmapColor(iconCenterInside, Color.parseColor("#ffffff"))
    }

    override fun show() {
        fillData()
        super.show()
    }

    override fun fillData() {
        changeBg()
    }

    /**
     * Does nothing if any link in the activity, timeline, photos and controller chain is null. It
     * also assumes a current photo is set, because itemPhotoCurrent is force-unwrapped.
     */
    private fun changeBg() {
        mainEditorActivity?.customTimelineVideo?.managerPhotos?.controllerPhotos?.also { controllerPhotos ->

            btnEditorEditCenterCrop?.let {
                // Both buttons are reset first so at most one ends up highlighted. If the photo is
                // in neither mode, both stay unselected.
                btnUnSelect(it)
            }

            btnEditorEditCenterInside?.let {
                btnUnSelect(it)
            }

            // Crop is checked before inside, so if both report true, only the crop button is
            // highlighted.
            if (controllerPhotos.itemPhotoCurrent!!.itemPhotoData?.isCenterCrop() == true) {
                btnEditorEditCenterCrop?.let {
                    btnSelect(it)
                }
            } else if (controllerPhotos.itemPhotoCurrent!!.itemPhotoData?.isCenterInside() == true) {
                btnEditorEditCenterInside?.let {
                    btnSelect(it)
                }
            }
        }
    }

    /**
     * Selected style is a selected border, a white bold label and a white icon tint. The icon
     * drawable is set again from the button's id, which keeps each button paired with its own
     * icon.
     */
    private fun btnSelect(view: View) {
        view.setBackgroundResource(R.drawable.bg_btn_border_16dp_selected)
        val txtLabel = view.findViewById<TextView>(R.id.txt)
        txtLabel?.setTextColor(Color.parseColor("#ffffff"))
        txtLabel?.setTypeface(Typeface.DEFAULT_BOLD)
        val icon = view.findViewById<ImageView>(R.id.icon)
        icon?.setColorFilter(Color.parseColor("#ffffff"))

        if (view.id == R.id.btnEditorEditCenterCrop) {
            icon.setImageResource(R.drawable.ic_center_crop)
        } else if (view.id == R.id.btnEditorEditCenterInside) {
            icon.setImageResource(R.drawable.ic_center_inside)
        }
    }

    /**
     * Mirrors btnSelect with the plain border, normal weight and the purple tint, so the two
     * styles can be toggled back and forth on the same view.
     */
    private fun btnUnSelect(view: View) {
        view.setBackgroundResource(R.drawable.bg_btn_border_16dp)
        val txtLabel = view.findViewById<TextView>(R.id.txt)
        txtLabel?.setTextColor(Color.parseColor("#877BAD"))
        txtLabel?.setTypeface(Typeface.DEFAULT)
        val icon = view.findViewById<ImageView>(R.id.icon)
        icon?.setColorFilter(Color.parseColor("#877BAD"))

        if (view.id == R.id.btnEditorEditCenterCrop) {
            icon.setImageResource(R.drawable.ic_center_crop)
        } else if (view.id == R.id.btnEditorEditCenterInside) {
            icon.setImageResource(R.drawable.ic_center_inside)
        }
    }

    /**
     * The mode to spread comes from the current photo, not from which button was last pressed. If
     * the photo is in neither mode, nothing is applied and no toast is shown.
     */
    override fun onApplyForAll() {
        super.onApplyForAll()
        mainEditorActivity?.customTimelineVideo?.managerPhotos?.controllerPhotos?.let { controllerPhotos ->
            if (controllerPhotos.itemPhotoCurrent!!.itemPhotoData?.isCenterCrop() == true) {
                controllerPhotos.applyCenterCropForAll()
                mainEditorActivity.showToastApplyForAll()
            } else if (controllerPhotos.itemPhotoCurrent!!.itemPhotoData?.isCenterInside() == true) {
                controllerPhotos.applyCenterInsideForAll()
                mainEditorActivity.showToastApplyForAll()
            }
        }
    }

    /**
     * The analytics event is sent before the controller changes the mode. changeBg runs after the
     * change so the highlight shows the updated state.
     */
    override fun OnCustomClick(v: View?, event: MotionEvent?) {
        mainEditorActivity?.customTimelineVideo?.managerPhotos?.controllerPhotos?.let { controllerPhotos ->
            if (v!! == btnEditorEditCenterInside) {
                MyFirebase.sendEvent(mainEditorActivity, "CLICK_BUTTON_EDITOR_ALIGN_INSIDE")
                controllerPhotos.onCenterInside()
                changeBg()
            } else if (v == btnEditorEditCenterCrop) {
                MyFirebase.sendEvent(mainEditorActivity, "CLICK_BUTTON_EDITOR_ALIGN_CROP")
                controllerPhotos.onCenterCrop()
                changeBg()
            }
        }
    }


    // Returns a mutable copy of the bitmap tinted with the given color.
    private fun changeBitmapColor(sourceBitmap: Bitmap, color: Int): Bitmap {
        var resultBitmap = Bitmap.createBitmap(
            sourceBitmap, 0, 0,
            sourceBitmap.width, sourceBitmap.height
        )
        resultBitmap = resultBitmap.copy(resultBitmap.config, true)
        // The copy is cleared, so the tinted source is drawn once and not over itself.
        resultBitmap.eraseColor(Color.TRANSPARENT)
        val paint = Paint()
        // LightingColorFilter computes each channel as source times multiply over 255, plus add,
        // clamped to 255. With white and 1, a channel of 200 becomes 200 times 255 over 255 plus
        // 1, which is 201. Alpha is left unchanged.
        val filter = LightingColorFilter(color, 1)
        paint.colorFilter = filter
        val canvas = Canvas(resultBitmap)
        // The bitmap is drawn at the origin onto a bitmap of the same size, so it covers the whole
        // result.
        canvas.drawBitmap(sourceBitmap, 0f, 0f, paint)
        return resultBitmap
    }
}
