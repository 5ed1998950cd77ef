/*
 * A crop popup bound to the editor activity; it has no other members.
 */
package g3.version2.editor

import g3.videoeditor.activity.MainEditorActivity

class PopupEditorCrop(private val mainEditorActivity: MainEditorActivity)
