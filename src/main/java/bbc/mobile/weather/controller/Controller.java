/*
 * Abstract RecyclerView view holder base shared by this adapter's row controllers.
 */
package bbc.mobile.weather.controller;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class Controller extends RecyclerView.ViewHolder {

    public Controller(View itemView) {
        super(itemView);
    }
}
