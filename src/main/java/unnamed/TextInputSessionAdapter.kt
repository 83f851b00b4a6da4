/*
 * Connects a TextInputSession to the Android input method for one View. Start, show, hide and stop
 * requests are queued in pendingCommands and handed to the executor through a single
 * ScheduledTask. beginInput sets the edit and IME-action callbacks, and stopInput resets them.
 * updateState keeps the stored value and live tracked connections in step, then has
 * InputMethodManager restart input or update selection and extracted text. Layout data goes to
 * connectionState under its lock.
 */
package unnamed

import android.graphics.Rect
import android.view.View
import android.view.inputmethod.ExtractedText
import android.view.inputmethod.InputMethodManager
import java.lang.ref.WeakReference

class TextInputSessionAdapter constructor(val view: View, textInputService: InputHost?, val executor: UiExecutor) : TextInputSession {
	val inputMethodManager: LazyValue = LazyValues.create(LazyMode.NONE, AdapterInitializer(7, this))
	val inputMethodBridge = InputMethodBridge(view)
	val pendingCommands = ErrorSink<InputMethodCommand?>(arrayOfNulls(16))
	val connectionState = CursorUpdateState(textInputService, inputMethodBridge)

	var started = false

	var onEditCommand: Function1<*, *> = { _: Any? -> }

	var onImeAction: Function1<*, *> = { _: Any? -> }

	var textFieldValue: Selection = Selection(4, Spacing.zero, "")

	var imeOptions: ClickAction = ClickAction.DEFAULT

	val inputConnections = ArrayList<WeakReference<TrackedConnection>>()

	var cursorRect: Rect? = null

	/**
	 * Set when a flush task is posted; while it is non-null, scheduleCommand only queues further
	 * commands.
	 */
	var pendingFlush: ScheduledTask? = null

	// Queues the command; a single flush task is handed to the executor while none is pending.
	fun scheduleCommand(cmd: InputMethodCommand) {
		pendingCommands.add(cmd)
		if (pendingFlush == null) {
			val runnable = ScheduledTask(21, this)
			executor.execute(runnable)
			pendingFlush = runnable
		}
	}

	override fun requestStartInput() {
		scheduleCommand(InputMethodCommand.StartInput)
	}

	override fun showSoftwareKeyboard() {
		scheduleCommand(InputMethodCommand.ShowKeyboard)
	}

	/**
	 * Resets the callbacks to no-ops and drops the focused rect before queueing the stop, so later
	 * edits and actions reach nothing.
	 */
	override fun stopInput() {
		started = false
		onEditCommand = { _: Any? -> }
		onImeAction = { _: Any? -> }
		cursorRect = null
		scheduleCommand(InputMethodCommand.StopInput)
	}

	override fun updateTextLayoutResult(value: Selection, offsetMapping: TextMeasurer?, textLayoutResult: TextLayout?, textStyle: StyleState?, cursorRect: RectF4?, textFieldBoundsInRoot: RectF4?) {
		val state = connectionState
		// All six fields change together under this lock, and an update is sent at once only when
		// monitoring is on or one was requested.
		synchronized(state.lock) {
			state.textFieldValue = value
			state.offsetMapping = offsetMapping
			state.textLayoutResult = textLayoutResult
			state.textStyle = textStyle
			state.cursorRect = cursorRect
			state.textFieldBoundsInRoot = textFieldBoundsInRoot
			if (state.monitoring || state.updateRequested) {
				state.sendUpdate()
			}
		}
	}

	override fun beginInput(value: Selection, imeOptions: ClickAction, onEditCommand: StyleHolder, onImeActionPerformed: ImeActionCallback) {
		this.started = true
		this.textFieldValue = value
		this.imeOptions = imeOptions
		this.onEditCommand = onEditCommand
		this.onImeAction = onImeActionPerformed
		scheduleCommand(InputMethodCommand.StartInput)
	}

	override fun updateState(oldValue: Selection?, newValue: Selection) {
		// Replace the internal state with the latest state sent here.
		val selectionChanged = !(Spacing.rangesEqual(textFieldValue.range, newValue.range) && textFieldValue.composition == newValue.composition)

		textFieldValue = newValue

		// Connections are held weakly; collected ones are skipped, not removed.
		for (index in 0 until inputConnections.size) {
			val connection = inputConnections[index].get()
			if (connection != null) {
				connection.value = newValue
			}
		}

		val state = connectionState
		synchronized(state.lock) {
			// The stored layout belongs to the old value, so it is cleared until
			// updateTextLayoutResult supplies new data.
			state.textFieldValue = null
			state.offsetMapping = null
			state.textLayoutResult = null
			state.textStyle = StyleStates.NONE
			state.cursorRect = null
			state.textFieldBoundsInRoot = null
		}

		// Equal old and new values: the IME hears only of a selection or composition change
		// against the stored value, otherwise nothing is sent.
		if (oldValue == newValue) {
			if (selectionChanged) {
				val bridge = inputMethodBridge
				val selectionStart = Spacing.start(newValue.range)
				val selectionEnd = Spacing.end(newValue.range)
				val composition = textFieldValue.composition
				// -1 for both ends tells updateSelection there is no composition.
				val compositionStart = if (composition != null) Spacing.start(composition.packedValue) else -1
				val compositionEnd = if (composition != null) Spacing.end(composition.packedValue) else -1
				((bridge.inputMethodManager as LazyValue).value as InputMethodManager)
					.updateSelection(bridge.view as View, selectionStart, selectionEnd, compositionStart, compositionEnd)
				return
			}
		} else {
			// Restart when the text differs, e.g. "ab" to "abc", or when the range is unchanged
			// but the composition moved, since && binds tighter than ||. A null oldValue or a
			// selection-only move falls through to per-connection updates.
			if (oldValue != null && (oldValue.content.text != newValue.content.text ||
					Spacing.rangesEqual(oldValue.range, newValue.range) && oldValue.composition != newValue.composition)) {
				val bridge = inputMethodBridge
				((bridge.inputMethodManager as LazyValue).value as InputMethodManager).restartInput(bridge.view as View)
				return
			}
			for (index in 0 until inputConnections.size) {
				val connection = inputConnections[index].get()
				if (connection != null) {
					val value = textFieldValue
					val bridge = inputMethodBridge
					// Only active connections receive the value; extracted text is pushed only to
					// those monitoring it, with their own token.
					if (connection.active) {
						connection.value = value
						if (connection.extractedTextMonitoring) {
							val token = connection.extractedTextToken
							val text: ExtractedText = ExtractedTexts.from(value)
							((bridge.inputMethodManager as LazyValue).value as InputMethodManager)
								.updateExtractedText(bridge.view as View, token, text)
						}
						val composition = value.composition
						val range = value.range
						val compositionStart = if (composition != null) Spacing.start(composition.packedValue) else -1
						val compositionEnd = if (composition != null) Spacing.end(composition.packedValue) else -1
						val selectionStart = Spacing.start(range)
						val selectionEnd = Spacing.end(range)
						((bridge.inputMethodManager as LazyValue).value as InputMethodManager)
							.updateSelection(bridge.view as View, selectionStart, selectionEnd, compositionStart, compositionEnd)
					}
				}
			}
		}
	}

	override fun hideSoftwareKeyboard() {
		scheduleCommand(InputMethodCommand.HideKeyboard)
	}

	override fun notifyFocusedRect(rect: RectF4) {
		this.cursorRect = Rect(Rounding.round(rect.left), Rounding.round(rect.top), Rounding.round(rect.right), Rounding.round(rect.bottom))
		// With no tracked connection the view itself is asked to bring the rect on screen; a copy
		// is passed so the stored cursorRect is not handed out.
		if (inputConnections.isEmpty()) {
			val focusedRect = this.cursorRect
			if (focusedRect != null) {
				view.requestRectangleOnScreen(Rect(focusedRect))
			}
		}
	}
}
