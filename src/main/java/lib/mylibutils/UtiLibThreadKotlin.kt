/*
 * Holds IHandler, the work that handlerDoWork posts to the main thread.
 */
package lib.mylibutils

class UtiLibThreadKotlin {
    interface IHandler {
        fun onWork()
    }
}
