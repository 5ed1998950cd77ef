/*
 * A template's slots in order; the list starts empty.
 */
package g3.module.pickimage.entities

class ListTemplateModel {
    var list: ArrayList<ItemTemplateModel> = ArrayList()
}
