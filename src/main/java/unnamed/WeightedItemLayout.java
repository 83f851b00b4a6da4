/*
 * A constraint container that lays out the items of a WidgetView, each inside its own FrameLayout
 * with a generated id. The constructor creates each item's view and applies its position, size,
 * ratio and alignment to one shared constraint set. It also records visibility and alignment per
 * id, plus an aspect ratio for some items. onMeasure uses those ratios to size the items after a
 * first measure pass, keeping them within an exact height limit.
 */
package unnamed;

import android.animation.LayoutTransition;
import android.content.Context;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.WeakHashMap;

import kotlin.Pair;

public final class WeightedItemLayout extends ConstraintContainer implements TransitionSupport {
    public final WidgetView model;
    public final LifecycleHost owner;
    public final SparseBooleanArray visibleKeys;
    public final SparseArray alignments;
    public final SparseArray aspectRatios;

    public WeightedItemLayout(Context context, WidgetView widgetView, LifecycleHost lifecycleOwner) {
        super(context);
        context.getClass();
        lifecycleOwner.getClass();
        this.model = widgetView;
        this.owner = lifecycleOwner;
        this.visibleKeys = new SparseBooleanArray();
        this.alignments = new SparseArray();
        this.aspectRatios = new SparseArray();
        setClipChildren(true);
        RemoteConfigClient remoteConfigClient = new RemoteConfigClient(context, 5);
        // items is cast to ArrayList, so it must be one. Each wrapper's generated id is the key
        // for all three sparse arrays and for the constraint calls.
        Iterator it = ((ArrayList) widgetView.items).iterator();
        while (it.hasNext()) {
            InfoModelItem infoModelItem = (InfoModelItem) it.next();
            ViewFactory viewFactory = infoModelItem.model;
            Context context2 = getContext();
            context2.getClass();
            View viewC = viewFactory.createView(context2, this.owner, new LayoutSpec(infoModelItem.info.dimensions));
            int iGenerateViewId = View.generateViewId();
            FrameLayout frameLayout = new FrameLayout(getContext());
            frameLayout.setId(iGenerateViewId);
            // The item view fills its wrapper (-1 is MATCH_PARENT for both sizes), so the
            // constraints set on the wrapper's id decide the item's size.
            frameLayout.addView(viewC, -1, -1);
            addView(frameLayout);
            ItemInfo itemInfo = infoModelItem.info;
            remoteConfigClient.applyPosition(itemInfo.position, iGenerateViewId);
            ItemDimensions dimensions = itemInfo.dimensions;
            remoteConfigClient.applyWidth(iGenerateViewId, dimensions, false);
            remoteConfigClient.applyHeight(iGenerateViewId, dimensions, false);
            remoteConfigClient.applyRatio(dimensions, iGenerateViewId);
            Alignment alignment = itemInfo.alignment;
            remoteConfigClient.applyAlignment(iGenerateViewId, alignment);
            this.visibleKeys.put(iGenerateViewId, itemInfo.flags.visible);
            SparseArray sparseArray = this.alignments;
            // A missing alignment is stored as Alignment.DEFAULT, while the constraint call above
            // still received the null.
            if (alignment == null) {
                alignment = Alignment.DEFAULT;
            }
            sparseArray.put(iGenerateViewId, alignment);
            Double dOrNull = (Double) dimensions.ratio;
            // A ratio is kept only when the height is flexible and the width bounded, since
            // onMeasure derives the height of these entries from their measured width.
            if (dOrNull != null && ((AxisSpec) dimensions.vertical).isFlexible && ((AxisSpec) dimensions.horizontal).isBounded) {
                this.aspectRatios.put(iGenerateViewId, dOrNull);
            }
        }
        ((ConstraintTable) remoteConfigClient.constraints).applyTo(this);
        LayoutUpdateHandler layoutUpdateHandler = new LayoutUpdateHandler(this, false, remoteConfigClient, 5);
        WeakHashMap weakHashMap = ViewCompatState.viewStates;
        ViewHooks.attach(this, layoutUpdateHandler);
        LayoutTransition layoutTransition = new LayoutTransition();
        // Transition type 2 is LayoutTransition.APPEARING, so newly appearing items are not
        // animated; the other default transition types stay enabled.
        layoutTransition.disableTransitionType(2);
        setLayoutTransition(layoutTransition);
        this.model.viewDelegate = new ViewDelegate(this, 1);
    }

    @Override
    public final boolean isTransitionEnabled() {
        return true;
    }

    @Override // android.view.View
    public final void onMeasure(int i, int i2) {
        SparseArray sparseArray = this.aspectRatios;
        int count = sparseArray.size();
        // With no ratio entries this is a plain constraint measure.
        if (count == 0) {
            super.onMeasure(i, i2);
            return;
        }
        int index = 0;
        // Before measuring, each ratio item is reset to width 0 and wrap-content height. The first
        // pass then reports the width the constraints give it, not a size left over from an
        // earlier pass.
        for (int i3 = 0; i3 < count; i3++) {
            View viewFindViewById = findViewById(sparseArray.keyAt(i3));
            if (viewFindViewById != null) {
                ViewGroup.LayoutParams layoutParams = viewFindViewById.getLayoutParams();
                layoutParams.getClass();
                ViewGroup.MarginLayoutParams params = (ConstraintParams) layoutParams;
                params.width = 0;
                params.height = -2;
            }
        }
        super.onMeasure(i, i2);
        int iMode = View.MeasureSpec.getMode(i2);
        int iSize = View.MeasureSpec.getSize(i2);
        boolean z = false;
        int count2 = sparseArray.size();
        while (index < count2) {
            int keyAt = sparseArray.keyAt(index);
            Double ratio = (Double) sparseArray.valueAt(index);
            View viewFindViewById2 = findViewById(keyAt);
            if (viewFindViewById2 != null) {
                ViewGroup.LayoutParams layoutParams2 = viewFindViewById2.getLayoutParams();
                layoutParams2.getClass();
                ViewGroup.MarginLayoutParams params2 = (ConstraintParams) layoutParams2;
                int measuredWidth = viewFindViewById2.getMeasuredWidth();
                ratio.getClass();
                // Height follows width: an item 300 px wide at ratio 1.5 gets 200 px.
                int scaledHeight = Rounding.roundToInt(measuredWidth / ratio.doubleValue());
                Pair pair;
                // If the height spec is EXACTLY (1073741824) and the scaled height would exceed
                // it, the item takes the full height and its width becomes ratio × height. With an
                // exact 150 px limit, the example above becomes 225 × 150.
                if (iMode != 1073741824 || scaledHeight <= iSize) {
                    pair = new Pair(Integer.valueOf(measuredWidth), Integer.valueOf(scaledHeight));
                } else {
                    pair = new Pair(Integer.valueOf(Rounding.roundToInt(ratio.doubleValue() * iSize)), Integer.valueOf(iSize));
                }
                int iIntValue = ((Number) pair.first).intValue();
                int iIntValue2 = ((Number) pair.second).intValue();
                // The reset above set each width to 0, so any item measured wider than 0 differs
                // here, and the extra pass below applies the ratio sizes.
                if (params2.width != iIntValue || params2.height != iIntValue2) {
                    params2.width = iIntValue;
                    params2.height = iIntValue2;
                    z = true;
                }
            }
            index++;
        }
        if (z) {
            super.onMeasure(i, i2);
        }
    }
}
