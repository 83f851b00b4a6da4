/*
 * Lists weather warnings in a RecyclerView, optionally followed by one key row that explains the
 * warning symbols. bindWarnings stores the data, builds the ordered list of unique warning ids
 * that maps each position to a warning, refreshes the list and records a page view. Phones get the
 * key row by default and tablets do not; every check for the key row compares the position against
 * getItemCount() - 1. Each warning row gets a divider chosen from whether it and the next warning
 * are active.
 */
package bbc.mobile.weather.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import bbc.mobile.weather.App;
import bbc.mobile.weather.R;
import bbc.mobile.weather.controller.Controller;
import bbc.mobile.weather.controller.WarningsController;
import bbc.mobile.weather.controller.WarningsKeyController;
import bbc.mobile.weather.decoration.ItemDivider;
import bbc.mobile.weather.listener.TaskListener;
import bbc.mobile.weather.model.Warnings;
import bbc.mobile.weather.util.DeviceUtil;
import bbc.mobile.weather.util.ResourceUtil;

import java.util.LinkedHashSet;
import java.util.Set;

public class WarningsAdapter extends RecyclerView.Adapter<Controller> {

    /**
     * Divider kinds handed to ItemDivider by calculateItemDivider.
     */
    public static final int ACTIVE_DIVIDER = 0;
    public static final int NON_ACTIVE_DIVIDER = 1;
    public static final int ACTIVE_NON_ACTIVE_DIVIDER = 2;
    /**
     * View types; KEY is also returned as the item id of the key row.
     */
    private static final int WARNING = 0;
    private static final int KEY = 1;

    private Context mContext;

    private Warnings mWarnings;
    private boolean mWarningsAvailable;
    private boolean mHasAttachedKey;

    /**
     * Warning ids in display order, rebuilt on each bindWarnings; position n shows the warning
     * whose id is mSortedWarningsIds[n].
     */
    private String[] mSortedWarningsIds;
    private int mWidthPixels;

    private TaskListener<Integer> mOnWarningExpandListener;

    public WarningsAdapter(Context context, int widthPixels, TaskListener<Integer> onWarningExpandListener) {
        mContext = context;
        mWidthPixels = widthPixels;
        // Key row attached on phones only; setAttachedKey can change this later.
        mHasAttachedKey = DeviceUtil.getInstance().isTablet() ? false : true;
        mOnWarningExpandListener = onWarningExpandListener;
    }

    @Override
    public Controller onCreateViewHolder(ViewGroup parent, int viewType) {
        Controller viewHolder;
        switch (viewType) {
            case KEY:
                View keyView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.activity_warnings_key, parent, false);
                viewHolder = new WarningsKeyController(mContext, keyView);
                break;
            default:
                View warningView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.activity_warnings_item, parent, false);
                viewHolder = new WarningsController(warningView, mWidthPixels);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(Controller holder, int position) {
        // the final view is the attached key view
        // this view is only attached for mobile devices (not tablets)
        if (mHasAttachedKey && position == getItemCount() - 1) {
            WarningsKeyController keyView = (WarningsKeyController) holder;
            keyView.setContentDescriptions();
        } else {
            if (mWarningsAvailable) {

                // Read once per bind and passed to both the expand state and the content
                // descriptions so the two agree.
                boolean isScreenReaderActivated = DeviceUtil.getInstance().isScreenReaderActivated();

                Warnings.Warning warning = mWarnings.get(getWarningId(position));

                WarningsController warningHolder = (WarningsController) holder;
                warningHolder.bindWarningsData(warning);
                warningHolder.setItemDivider(calculateItemDivider(position));
                warningHolder.refreshShowMoreShowLessState(position, isScreenReaderActivated, mOnWarningExpandListener);
                warningHolder.setContentDescriptions(warning, isScreenReaderActivated);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return (mHasAttachedKey && position == getItemCount() - 1) ? KEY : WARNING;
    }

    @Override
    public long getItemId(int position) {
        // The key row's id is the KEY constant; warning rows use their position, or 0 before
        // warnings are bound.
        return (mHasAttachedKey && position == getItemCount() - 1) ? KEY : (areWarningsAvailable()) ? position : 0;
    }

    @Override
    public int getItemCount() {
        // Example: three warnings on a phone give four rows, the last (position 3) being the key;
        // on a tablet they give three rows.
        return mWarnings != null ?
               (mHasAttachedKey ? mWarnings.getWarningsLength() + 1 : mWarnings.getWarningsLength() )
               :
               0;
    }

    /**
     * Ids are sorted before notifyDataSetChanged so the rebinds it triggers can map positions to
     * warnings; the page view is recorded last, and only when data is present.
     */
    public void bindWarnings(Warnings warnings) {
        mWarnings = warnings;
        mWarningsAvailable = true;
        mSortedWarningsIds = getSortedWarningsIds();
        notifyDataSetChanged();
        recordPageViewAnalytics();
    }

    public Warnings getWarnings() {
        return mWarnings;
    }

    public boolean areWarningsAvailable() {
        return mWarningsAvailable && mWarnings != null;
    }

    /**
     * The index is a row position, mapped to a warning through the sorted id list.
     */
    public Warnings.Warning getWarning(int index) {
        return mWarnings.get(getWarningId(index));
    }

    public int getWarningsCount() {
        return areWarningsAvailable() ? mWarnings.getWarningsLength() : 0;
    }

    public void setAttachedKey(boolean hasAttachedKey) {
        mHasAttachedKey = hasAttachedKey;
    }

    public boolean hasAttachedKey() {
        return mHasAttachedKey;
    }

    /**
     * The default, kept for the last warning, is the active divider with the drawable's own height
     * as its last argument. An active warning followed by another active one keeps that look. One
     * followed by a non-active warning gets the empty divider with all sizes zero. A non-active
     * warning gets the non-active drawable with half the active divider height in two positions.
     */
    public ItemDivider calculateItemDivider(int position) {
        Drawable drawable = ResourceUtil.getInstance().getDrawable(R.drawable.warning_active_divider);
        ItemDivider divider = new ItemDivider(ACTIVE_DIVIDER, drawable, 0, 0, 0, drawable.getIntrinsicHeight());
        Warnings.Warning warning = getWarning(position);
        if (position < mWarnings.getWarningsLength() - 1) {
            if (warning.isActive()) {
                Warnings.Warning nextWarning = getWarning(position + 1);
                if (nextWarning.isActive()) {
                    divider = new ItemDivider(ACTIVE_DIVIDER, drawable, 0, 0, 0, drawable.getIntrinsicHeight());
                } else {
                    Drawable emptyDrawable = ResourceUtil.getInstance().getDrawable(R.drawable.warning_empty_divider);
                    divider = new ItemDivider(ACTIVE_NON_ACTIVE_DIVIDER, emptyDrawable, 0, 0, 0, 0);
                }
            } else {
                Drawable drawable1 = ResourceUtil.getInstance().getDrawable(R.drawable.warning_non_active_divider);
                float height = ResourceUtil.getInstance().getDimension(R.dimen.warning_active_divider_height);
                // The cast binds before the division, so a height of 7.5 becomes 7 and then 3.
                divider =
                        new ItemDivider(NON_ACTIVE_DIVIDER, drawable1, 0, (int) height / 2, 0, (int) height / 2);
            }
        }
        return divider;
    }

    // Warning ids are collected in day order
    // Only unique warning ids should be stored

    private String[] getSortedWarningsIds() {
        // A LinkedHashSet keeps first-seen order and drops repeats: days [a, b] and [b, c] give
        // [a, b, c], so a warning spanning several days appears once, at its first day.
        Set<String> uniqueSortedWarnings = new LinkedHashSet<>();
        for (Warnings.Day day:mWarnings.getDays()) {
            for (String warningId:day.getWarnings()) {
                uniqueSortedWarnings.add(warningId);
            }
        }
        return uniqueSortedWarnings.toArray(new String[uniqueSortedWarnings.size()]);
    }

    private String getWarningId(int position) {
        // Positions outside the array, or a call before any ids are built, yield an empty id
        // instead of an index exception.
        return (mSortedWarningsIds != null && position < mSortedWarningsIds.length && position >= 0) ?
               mSortedWarningsIds[position] : "";
    }

    private void recordPageViewAnalytics() {
        if (areWarningsAvailable()) {
            App.getAnalyticsUtil().recordAnalyticsPageView(mWarnings);
        }
    }
}
