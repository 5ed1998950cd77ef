/*
 * A video's file path and its length in milliseconds, as the media query returns them.
 */
package g3.videov2.module.medialoader.bean

class VideoItem(val path: String, val duration: Long)
