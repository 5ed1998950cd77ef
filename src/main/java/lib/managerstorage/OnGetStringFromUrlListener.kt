/*
 * Answer of getStringFromUrl: the body on status 200, else failure.
 */
package lib.managerstorage

interface OnGetStringFromUrlListener {
    fun OnSuccessListener(result: String)
    fun OnFailListener()
}
