/*
 * Lists a fragment's lifecycle states together with its buffering and playing states.
 */
package g3.videov2.module.uihome.template

enum class StateFragment { CREATE, PAUSE, RESUME, STOP, DESTROY, BUFFERING, PLAY }
