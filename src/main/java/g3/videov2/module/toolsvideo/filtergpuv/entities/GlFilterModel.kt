/*
 * Mutable holder pairing a filter name with two resource ints, a selection flag and a title.
 */
package g3.videov2.module.toolsvideo.filtergpuv.entities

class GlFilterModel (var name : String, var resourceDefault: Int, var resourceSelected : Int, var isSelected: Boolean = false, var title : String = "")
