package unnamed

import java.io.File

/** A photo of a photo list: its file and whether the camera has written it (false: the next photo's place). */
class PhotoItem(val file: File, var taken: Boolean)
