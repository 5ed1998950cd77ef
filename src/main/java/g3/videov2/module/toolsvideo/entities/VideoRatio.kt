package g3.videov2.module.toolsvideo.entities

/**
 * A crop ratio width : height (0 : 0 is free) and its thumbnail.
 */
class VideoRatio(val width: Int, val height: Int, val thumb: Int)
