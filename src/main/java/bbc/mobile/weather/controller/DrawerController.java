/*
 * Holds the views of one saved-location row in a list that supports swiping and dragging, and
 * fills them from a Drawer model. The swipe and drag library reads the swipeable container and
 * stores drag state flags through the overridden methods, while bindData writes the name,
 * container, current temperature and weather icon.
 */
package bbc.mobile.weather.controller;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bbc.mobile.weather.R;
import bbc.mobile.weather.model.Drawer;
import bbc.mobile.weather.model.Forecast;
import bbc.mobile.weather.util.PreferenceUtil;
import bbc.mobile.weather.util.ResourceUtil;

import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemViewHolder;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractSwipeableItemViewHolder;

public class DrawerController extends AbstractSwipeableItemViewHolder implements DraggableItemViewHolder {

    /**
     * Drag state written and read by the drag library; this class only stores it.
     */
    private int mDragStateFlags;

    private View UILayout;
    private View UIReorder;
    private TextView UIName;
    private TextView UIContainer;
    private TextView UITemperature;
    private ImageView UIIcon;

    public DrawerController(View view) {
        super(view);
        this.UILayout = view.findViewById(R.id.layout);
        this.UIReorder = view.findViewById(R.id.reorder);
        this.UIName = view.findViewById(R.id.name);
        this.UIContainer = view.findViewById(R.id.container);
        this.UITemperature = view.findViewById(R.id.temperature);
        this.UIIcon = view.findViewById(R.id.icon);
    }

    /**
     * The whole row layout is the part that slides when swiped.
     */
    @Override
    public View getSwipeableContainerView() {
        return UILayout;
    }

    @Override
    public void setDragStateFlags(int flags) {
        this.mDragStateFlags = flags;
    }

    @Override
    public int getDragStateFlags() {
        return mDragStateFlags;
    }

    /**
     * Each part is written only when its data is available. Otherwise those views are cleared so
     * nothing from an earlier bind remains in them.
     */
    public void bindData(Drawer drawer) {
        if (drawer.isContainerAvailable()) {
            UIName.setText(drawer.getName());
            UIContainer.setText(drawer.getContainer());
        } else {
            UIName.setText(null);
            UIContainer.setText(null);
        }

        if (drawer.isForecastAvailable()) {
            // The first detailed report of the first day stands for the current conditions.
            Forecast.Forecasts.Detailed.Report report = drawer.getForecast().atDay(0).getDetailed(0);
            UITemperature.setText(report.getTemperature());
            // The spoken text appends the preferred unit's string form to the shown temperature.
            UITemperature.setContentDescription(UITemperature.getText() + PreferenceUtil.getInstance().getUnitsForTemperature().toString());
            // Uses the reverse small icon set, not the icons used by the detailed columns.
            UIIcon.setImageResource(ResourceUtil.getInstance().getWeatherTypeSmallReverseResourceID(report.getWeatherType()));
            UIIcon.setContentDescription(report.getWeatherTypeText());
        } else {
            UITemperature.setText(null);
            UITemperature.setContentDescription(null);
            UIIcon.setImageDrawable(null);
            UIIcon.setContentDescription(null);
        }
    }

    public View getUILayout() {
        return UILayout;
    }

    public View getUIReorder() {
        return UIReorder;
    }

    public TextView getUIName() {
        return UIName;
    }

    public TextView getUIContainer() {
        return UIContainer;
    }

    public TextView getUITemperature() {
        return UITemperature;
    }

    public ImageView getUIIcon() {
        return UIIcon;
    }

}
