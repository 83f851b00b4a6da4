/*
 * A widget built from a list of info items: it reports whether any item has active content and
 * renders as a WeightedItemLayout. The activity flag is computed once in the constructor, so later
 * changes to the shared items list are not reflected in hasActiveItems.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

public final class WidgetView extends BaseWidget {
    public final ArrayList items;
    public final boolean anyActive;

    public WidgetView(WidgetDefinition definition, ArrayList itemList, InformationView informationView, WidgetSettings settings) {
        super(Objects.requireNonNull(definition), informationView, settings);
        this.items = itemList;
        boolean found = false;
        // The scan stops at the first item whose model has active items; an empty list leaves the
        // flag false.
        if (!itemList.isEmpty()) {
            Iterator it = itemList.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                } else if (((InfoModelItem) it.next()).model.hasActiveItems()) {
                    found = true;
                    break;
                }
            }
        }
        this.anyActive = found;
    }

    @Override // unnamed.BaseWidget
    public final boolean hasActiveItems() {
        return this.anyActive;
    }

    @Override // unnamed.BaseWidget
    public final View createView(Context context, WidgetLayoutManager widgetLayoutManager, ForecastSnapshot dailyWeatherData) {
        context.getClass();
        widgetLayoutManager.getClass();
        // The layout receives this widget and the layout manager, and it gets the inherited
        // viewId.
        ConstraintLayout constraintLayout = new WeightedItemLayout(context, this, widgetLayoutManager);
        constraintLayout.setId(viewId);
        return constraintLayout;
    }
}
