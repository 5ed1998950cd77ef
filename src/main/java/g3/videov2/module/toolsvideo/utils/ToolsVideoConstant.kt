/*
 * Keeps one shared name constant, spelled with a space, not an underscore.
 */
package g3.videov2.module.toolsvideo.utils

object ToolsVideoConstant {
    const val nameWB = "WHITE BALANCE"
}
