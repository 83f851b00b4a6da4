/*
 * Lists the four commands for starting and stopping input and for showing and hiding the keyboard.
 */
package unnamed;

public enum InputMethodCommand {
    StartInput,
    StopInput,
    ShowKeyboard,
    HideKeyboard
}
