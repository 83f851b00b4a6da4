/*
 * Holds touch state and flags, plus a view model constructed with this handler.
 */
package unnamed

public class TouchEventHandler : TouchListener {
    var touchActive: Boolean = false
    var touchState: TouchState? = null
    val dispatcher: MainActivityViewModel = MainActivityViewModel(this)
    lateinit var onTouchEvent: TouchCallback
}
