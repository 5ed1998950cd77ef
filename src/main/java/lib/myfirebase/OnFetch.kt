/*
 * Answer of initFirebaseRemote: the ads control JSON, or failure.
 */
package lib.myfirebase

interface OnFetch {
    fun OnSuccess(data: String)
    fun OnFail()
}
