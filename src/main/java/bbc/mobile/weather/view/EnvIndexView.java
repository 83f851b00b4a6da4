/*
 * Compact tile showing a UV, pollen or pollution index as an icon, a level text and a type label,
 * inflated from view_env_index_icon into this FrameLayout. setIndexValue asks ResourceUtil for the
 * icon and level text matching the index type and value, then updates the child views. Child
 * lookups go through findCachedView, which keeps a lazily built id-to-view map. Text is set only
 * when it differs from what is shown.
 */
package bbc.mobile.weather.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import bbc.mobile.weather.R;
import bbc.mobile.weather.util.ResourceUtil;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class EnvIndexView extends FrameLayout {
    /**
     * Keyed by boxed view id. A null lookup is stored, but because get then returns null it is
     * searched again next time.
     */
    private HashMap viewCache;

    public enum Type {
        UV,
        POLLEN,
        POLLUTION
    }

    public EnvIndexView(final Context context) {
        this(context, null, 0);
    }

    public EnvIndexView(final Context context, final AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public EnvIndexView(final Context context, final AttributeSet attributeSet, final int defStyle) {
        super(context, attributeSet, defStyle);
        LayoutInflater.from(context).inflate(R.layout.view_env_index_icon, this, true);

    }

    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(i);
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(i, view);
        }
        return view;
    }

    /**
     * The Integer is unboxed, so a null level throws NullPointerException. The content description
     * is cleared to null.
     */
    public final void setLevelAndType(Integer level, Type type) {
        setIndexValue(level, type, null);
    }

    public final void setIndexValue(int val, Type indexType, String contentDescription) {

        String indexName;
        int indexIcon;
        String indexLevelText;
        // Switching on a null indexType throws NullPointerException. The three cases differ only
        // in which ResourceUtil methods and label string they use.
        switch (indexType) {
            case UV:
                indexIcon = ResourceUtil.getInstance().getUVScaleResourceID(val);
                // The icon is updated only if the layout contains it, and its content description
                // is overwritten on every call, including with null.
                if (findCachedView(R.id.env_index_icon) != null) {
                    ((ImageView)findCachedView(R.id.env_index_icon)).setImageResource(indexIcon);
                    ImageView env_index_icon = (ImageView) findCachedView(R.id.env_index_icon);
                    env_index_icon.setContentDescription(contentDescription);
                }
                indexLevelText = ResourceUtil.getInstance().getUVScaleText(val);
                TextView env_index_level = (TextView) findCachedView(R.id.env_index_level);
                // Intrinsics.areEqual is a null-tolerant equals, so setText is skipped when the
                // shown text already equals the new level text.
                if (!Intrinsics.areEqual(env_index_level.getText(), indexLevelText)) {
                    env_index_level.setText(indexLevelText);
                }
                indexName = getResources().getString(R.string.uv);
                TextView env_index_type_text = (TextView) findCachedView(R.id.env_index_type_text);
                // A matching label returns early; otherwise break leads to the shared label update
                // below. For example, calling UV twice updates the label only the first time.
                if (!Intrinsics.areEqual(env_index_type_text.getText(), indexName)) {
                    break;
                } else {
                    return;
                }
            case POLLEN:
                indexIcon = ResourceUtil.getInstance().getPollenScaleResourceID(val);
                if (findCachedView(R.id.env_index_icon) != null) {
                    ((ImageView)findCachedView(R.id.env_index_icon)).setImageResource(indexIcon);
                    ImageView env_index_icon2 = (ImageView) findCachedView(R.id.env_index_icon);
                    env_index_icon2.setContentDescription(contentDescription);
                }
                indexLevelText = ResourceUtil.getInstance().getPollenScaleText(val);
                TextView env_index_level3 = (TextView) findCachedView(R.id.env_index_level);
                if (!Intrinsics.areEqual(env_index_level3.getText(), indexLevelText)) {
                    env_index_level3.setText(indexLevelText);
                }
                indexName = getResources().getString(R.string.pollen);
                TextView env_index_type_text2 = (TextView) findCachedView(R.id.env_index_type_text);
                if (!Intrinsics.areEqual(env_index_type_text2.getText(), indexName)) {
                    break;
                } else {
                    return;
                }
            case POLLUTION:
                indexIcon = ResourceUtil.getInstance().getPollutionScaleResourceID(val);
                if (findCachedView(R.id.env_index_icon) != null) {
                    ((ImageView)findCachedView(R.id.env_index_icon)).setImageResource(indexIcon);
                    ImageView env_index_icon3 = (ImageView) findCachedView(R.id.env_index_icon);
                    env_index_icon3.setContentDescription(contentDescription);
                }
                indexLevelText = ResourceUtil.getInstance().getPollutionScaleText(val);
                TextView env_index_level5 = (TextView) findCachedView(R.id.env_index_level);
                if (!Intrinsics.areEqual(env_index_level5.getText(), indexLevelText)) {
                    env_index_level5.setText(indexLevelText);
                }

                indexName = getResources().getString(R.string.pollution);
                TextView env_index_type_text3 = (TextView) findCachedView(R.id.env_index_type_text);
                if (!Intrinsics.areEqual(env_index_type_text3.getText(), indexName)) {
                    break;
                } else {
                    return;
                }
            default:
                return;
        }
        // Shared tail reached only from a break, when the type label has changed.
        TextView env_index_type_text4 = (TextView) findCachedView(R.id.env_index_type_text);
        env_index_type_text4.setText(indexName);
    }
}
