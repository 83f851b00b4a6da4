/*
 * Callback to show a snackbar with text and an action button.
 */
package bbc.mobile.weather.ui.main;

import android.view.View;

/**
 * INFO: Snackbar
 */
public interface SnackbarListener {

    void showSnackbar(String text, View.OnClickListener listener, String buttonText);

}
