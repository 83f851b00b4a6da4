/*
 * Binds one weather warning into a card and manages a show more/show less control for long warning
 * text. The constructor caches the child views and the pixel width used to measure text.
 * bindWarningsData fills the views from a Warnings.Warning, setContentDescriptions prepares
 * accessibility text, and refreshShowMoreShowLessState decides whether the body can be collapsed.
 * The expansion flag lives on the controller and is shared: refresh reads it to pick the ellipsis,
 * and the click handler flips it. Refresh should run after the body text is bound, because it
 * measures the text currently in UIText.
 */
package bbc.mobile.weather.controller;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bbc.mobile.weather.R;
import bbc.mobile.weather.decoration.ItemDivider;
import bbc.mobile.weather.listener.TaskListener;
import bbc.mobile.weather.model.Warnings;
import bbc.mobile.weather.util.DeviceUtil;
import bbc.mobile.weather.util.ResourceUtil;
import bbc.mobile.weather.util.TextUtil;

import java.util.List;
import java.util.Locale;

public class WarningsController extends Controller {
    private ItemDivider mItemDivider;

    private RelativeLayout UILayout;

    private TextView UIActive;
    private TextView UITitle;
    private TextView UIUpdated;

    private ImageView UIIcon;
    private ImageView UIIcon2;

    private TextView UIValidFrom;
    private TextView UIValidTo;
    private TextView UIText;
    private TextView UIExpand;

    /**
     * Width used to measure the body text's line count, which decides whether the expand control
     * appears.
     */
    private int mWidthPixels;
    /**
     * Starts collapsed; only the click handler flips it, and refresh reads it to choose the
     * ellipsis.
     */
    private boolean mIsExpanded;

    public WarningsController(View view, int widthPixels) {
        super(view);

        UILayout = (RelativeLayout) view.findViewById(R.id.warning);

        UIActive = (TextView) view.findViewById(R.id.warning_active);
        UITitle = (TextView) view.findViewById(R.id.warning_title);
        UIUpdated = (TextView) view.findViewById(R.id.warning_updated);

        UIIcon = (ImageView) view.findViewById(R.id.warning_icon);
        UIIcon2 = (ImageView) view.findViewById(R.id.warning_icon2);

        UIValidFrom = (TextView) view.findViewById(R.id.warning_valid_from);
        UIValidTo = (TextView) view.findViewById(R.id.warning_valid_to);
        UIText = (TextView) view.findViewById(R.id.warning_text);
        UIExpand = (TextView) view.findViewById(R.id.warning_expand);

        mWidthPixels = widthPixels;
        mIsExpanded = false;
    }

    public RelativeLayout getUILayout() {
        return UILayout;
    }

    public TextView getUIActive() {
        return UIActive;
    }

    public TextView getUITitle() {
        return UITitle;
    }

    public TextView getUIUpdated() {
        return UIUpdated;
    }

    public ImageView getUIIcon() {
        return UIIcon;
    }

    public ImageView getUIIcon2() {
        return UIIcon2;
    }

    public TextView getUIValidFrom() {
        return UIValidFrom;
    }

    public TextView getUIValidTo() {
        return UIValidTo;
    }

    public TextView getUIText() {
        return UIText;
    }

    public TextView getUIExpand() {
        return UIExpand;
    }

    /**
     * Both branches set the background, badge visibility and tablet title padding, so binding a
     * different warning never keeps values from an earlier bind.
     */
    public void bindWarningsData(Warnings.Warning warning) {
        if (warning.isActive()) {
            UILayout.setBackgroundColor(ResourceUtil.getInstance().getColor(R.color.weather_warning_active));
            UIActive.setVisibility(View.VISIBLE);

            if (DeviceUtil.getInstance().isTablet()) {
                float warningTitlePaddingLeft = ResourceUtil.getInstance().getDimension(R.dimen.warning_title_paddingLeft);
                // Only the left padding changes: to a dimension resource here, and to zero for
                // inactive warnings. The other sides are read back and kept.
                UITitle.setPadding((int) warningTitlePaddingLeft, UITitle.getPaddingTop(), UITitle.getPaddingRight(), UITitle.getPaddingBottom());
            }
        } else {
            UILayout.setBackgroundColor(ResourceUtil.getInstance().getColor(R.color.white));
            UIActive.setVisibility(View.GONE);

            if (DeviceUtil.getInstance().isTablet()) {
                UITitle.setPadding(0, UITitle.getPaddingTop(), UITitle.getPaddingRight(), UITitle.getPaddingBottom());
            }
        }

        UITitle.setText(warning.getWarningTitle());
        UIUpdated.setText(warning.getWarningUpdated());
        addIconsForWarning(warning);
        UIValidFrom.setText(warning.getValidFrom());
        UIValidTo.setText(warning.getValidTo());
        UIText.setText(warning.getWarningText());
    }

    public ItemDivider getItemDivider() {
        return mItemDivider;
    }

    public void setItemDivider(ItemDivider itemDivider) {
        this.mItemDivider = itemDivider;
    }

    /**
     * Only phones that are not in landscape and have no screen reader get a collapsible body.
     * Every other case shows the full text and removes the click handler. In the collapsible case,
     * the line count measured at mWidthPixels is compared with the warning_detail_maxLines
     * resource. If that resource were 4 and the text measured 6 lines, the expand control would
     * appear and the whole card would become clickable; at 4 lines or fewer the control stays
     * hidden.
     */
    public void refreshShowMoreShowLessState(int position, boolean isScreenReaderActivated, TaskListener<Integer> onWarningExpandListener) {
        if (!DeviceUtil.getInstance().isTablet() && (DeviceUtil.getInstance().getDisplayOrientation() != DeviceUtil.Orientation.LANDSCAPE) && (!isScreenReaderActivated)) {
            int currentLines = TextUtil.getInstance().getNumberOfLines(UIText, mWidthPixels);
            int maxLines = ResourceUtil.getInstance().getInteger(R.integer.warning_detail_maxLines);

            if (currentLines > maxLines) {
                UIExpand.setVisibility(View.VISIBLE);

                // Collapsed text ends in an ellipsis and expanded text has none; the line limit
                // itself is set only by the click handler.
                TextUtils.TruncateAt ellipsize = !mIsExpanded ? TextUtils.TruncateAt.END : null;
                UIText.setEllipsize(ellipsize);
                UILayout.setOnClickListener(getOnClickListener(position, onWarningExpandListener));
            } else {
                UIExpand.setVisibility(View.GONE);
                UILayout.setOnClickListener(null);
            }
        } else {
            // Removes any line limit an earlier click left behind, since the text is never
            // collapsed in this branch.
            UIText.setMaxLines(Integer.MAX_VALUE);
            UIExpand.setVisibility(View.GONE);
            UILayout.setOnClickListener(null);
        }
    }

    public void setContentFocusable(boolean focusable) {
        UIActive.setFocusable(focusable);
        UIText.setFocusable(focusable);
        UIValidFrom.setFocusable(focusable);
        UIValidTo.setFocusable(focusable);
        UIUpdated.setFocusable(focusable);
        UITitle.setFocusable(focusable);
        UIIcon.setFocusable(focusable);
    }

    /**
     * Focus is enabled only while a screen reader is on.
     */
    public void setContentDescriptions(Warnings.Warning warning, boolean isScreenReaderActivated) {
        setContentFocusable(isScreenReaderActivated);

        UIIcon.setContentDescription(warning.getWarningTitle());
        // Lower-cased with a fixed locale, so the result does not depend on the device's language
        // rules; an inactive warning gets an empty description.
        UIActive.setContentDescription(warning.isActive() ? ResourceUtil.getInstance().getString(R.string.warnings_active).toLowerCase(Locale.UK) : new String());
        UITitle.setContentDescription(warning.getWarningTitle());
        UIText.setContentDescription(warning.getWarningText());
        UIValidFrom.setContentDescription(warning.getValidFromDescription());
        UIValidTo.setContentDescription(warning.getValidToDescription());
        UIUpdated.setContentDescription(warning.getWarningUpdatedDescription());
    }

    /**
     * Each click toggles between the two states. Collapsing restores the max-lines resource and
     * the show-more icon and text, then reports -1, meaning no scroll. Expanding removes the line
     * limit, shows show-less and reports the card's position so the listener can scroll to it. The
     * flag flips before the listener is notified.
     */
    private View.OnClickListener getOnClickListener(final int position, final TaskListener<Integer> onWarningExpandListener) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int warningDetailMaxLines;
                int showMoreLessDrawableId;
                String showMoreLessText;
                int positionToScroll = -1;

                if (mIsExpanded) {
                    warningDetailMaxLines = ResourceUtil.getInstance().getInteger(R.integer.warning_detail_maxLines);
                    showMoreLessDrawableId = R.drawable.ic_warning_show_more;
                    showMoreLessText = ResourceUtil.getInstance().getString(R.string.show_more);
                } else {
                    warningDetailMaxLines = Integer.MAX_VALUE;
                    showMoreLessDrawableId = R.drawable.ic_warning_show_less;
                    showMoreLessText = ResourceUtil.getInstance().getString(R.string.show_less);
                    positionToScroll = position;
                }

                UIText.setMaxLines(warningDetailMaxLines);
                UIExpand.setVisibility(View.VISIBLE);
                UIExpand.setCompoundDrawablesWithIntrinsicBounds(0, 0, showMoreLessDrawableId, 0);
                UIExpand.setText(showMoreLessText);

                mIsExpanded = !mIsExpanded ? true : false;
                onWarningExpandListener.onTaskFinished(positionToScroll);
            }
        };
    }

    /**
     * The first weather type picks the main icon, so an empty list makes get(0) throw. Each icon
     * is looked up from the warning level name and a weather type name. A second icon is shown
     * only for two or more types, and any types beyond the second are ignored. With one type, the
     * second icon is hidden so it cannot show an earlier bind's image.
     */
    private void addIconsForWarning(Warnings.Warning warning) {
        List<Warnings.Weather> weatherForWarning = warning.getWeatherForWarning();
        UIIcon.setImageResource(ResourceUtil.getInstance().getWeatherWarningResourceID(warning.getWarningLevel().toString(), weatherForWarning.get(0).toString()));

        if (weatherForWarning.size() > 1) {
            UIIcon2.setVisibility(View.VISIBLE);
            UIIcon2.setImageResource(ResourceUtil.getInstance().getWeatherWarningResourceID(warning.getWarningLevel().toString(), weatherForWarning.get(1).toString()));
        } else {
            UIIcon2.setVisibility(View.GONE);
        }
    }
}
