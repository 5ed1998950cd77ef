/*
 * The kind of a template slot: a photo or a sticker.
 */
package g3.module.pickimage.entities

enum class TypeTemplateModel {
    PHOTO, STICKER
}
