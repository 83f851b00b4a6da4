/*
 * Renders one day's forecast page inside animated content. An outer box, themed when expanded,
 * holds a full-width column with a date header, a summary from yx0.f, the item list from
 * MapMerger.i and a jm.o section, separated by fixed spacers. After the column closes, ycb.q adds
 * a block inside the box. A caption follows only for a non-blank label. Every input comes from
 * constructor fields, and e only reads them together with the scope, composer and change mask it
 * receives.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

public final class HourlyForecastItem implements BindingFactory {

    public final boolean expanded;
    public final wca theme;
    public final String label;
    public final float spacing;
    public final ow8 modifier;
    public final float height;
    public final boolean enabled;
    public final LocationForecast forecast;
    public final boolean showTime;
    public final boolean showWind;
    public final Function0 onClick;
    /**
     * Index into forecast.fortnight. A value of 0 shows the Next hour header without reading the
     * list.
     */
    public final int dayIndex;
    public final yt9 textStyle;
    public final boolean compact;
    public final boolean expandable;
    public final ue2 icon;
    public final Function1 onSelect;
    public final ArrayList items;
    public final Function1 onItemChange;
    public final Function1 onHourChange;
    public final ScrollController extras;

    public HourlyForecastItem(boolean expanded, wca theme, String label, float spacing, ow8 modifier, float height, boolean enabled, LocationForecast forecast, boolean showTime, boolean showWind, Function0 onClick, int index, yt9 textStyle, boolean compact, boolean expandable, ue2 icon, Function1 onSelect, ArrayList items, Function1 onItemChange, Function1 onHourChange, ScrollController extras) {
        this.expanded = expanded;
        this.theme = theme;
        this.label = label;
        this.spacing = spacing;
        this.modifier = modifier;
        this.height = height;
        this.enabled = enabled;
        this.forecast = forecast;
        this.showTime = showTime;
        this.showWind = showWind;
        this.onClick = onClick;
        this.dayIndex = index;
        this.textStyle = textStyle;
        this.compact = compact;
        this.expandable = expandable;
        this.icon = icon;
        this.onSelect = onSelect;
        this.items = items;
        this.onItemChange = onItemChange;
        this.onHourChange = onHourChange;
        this.extras = extras;
    }

    @Override
    public final Object e(Object obj, Object obj2, Object obj3) {
        iy0 $this$AnimatedContent = (iy0) obj;
        u54 composer = (u54) obj2;
        int transition = (Integer) obj3;
        $this$AnimatedContent.getClass();
        // If bits 6 of the incoming mask are clear, 4 is or'ed in when the composer reports the
        // scope changed, otherwise 2.
        int $dirty = (transition & 6) == 0 ? transition | (composer.f($this$AnimatedContent) ? 4 : 2) : transition;
        // The body is skipped through composer.T() only when dirty & 19 equals 18. For example, 22
        // & 19 = 18 skips, while 20 & 19 = 16 renders.
        if (composer.Q(($dirty & 1), ($dirty & 19) != 18)) {
            dm6 outerWrap = dm6.a;
            // When expanded, theme.a() is applied to the outer box through zr8.w, otherwise the
            // bare modifier is used.
            gm6 modifier = this.expanded ? zr8.w(outerWrap, this.theme.a(), null) : outerWrap;
            l76 measurePolicy = fy0.c(ud4.e, false);
            int compositeKeyHash = Long.hashCode(composer.T);
            uj7 localMap = composer.l();
            gm6 rowCard = ycb.U(composer, modifier);
            xn1.f.getClass();
            // A new node is created with ug5.l0 while inserting (composer.S), otherwise the
            // existing one is reused. Measure policy, locals, hash and modifier are then written
            // onto it.
            composer.d0();
            if (composer.S) {
                composer.k(ug5.l0);
            } else {
                composer.m0();
            }
            ym1 setMeasurePolicy = e2b.z;
            jc4.a0(composer, measurePolicy, setMeasurePolicy);
            ym1 setLocalMap = e2b.y;
            jc4.a0(composer, localMap, setLocalMap);
            ym1 setCompositeKeyHash = e2b.A;
            Integer boxedHash = compositeKeyHash;
            jc4.a0(composer, boxedHash, setCompositeKeyHash);
            jc4.Y(composer);
            ym1 setModifier = e2b.w;
            jc4.a0(composer, rowCard, setModifier);
            // Full width (fraction 1.0), padded by spacing as the only explicit side, then chained
            // with the caller's modifier.
            gm6 paddedForecastRow = cn7.S(oka.Z(ld9.d(outerWrap, 1.0f), 0.0f, this.spacing, 0.0f, 0.0f, 13), this.modifier);
            yj1 rowMeasurePolicy = wj1.a(y10.c, ud4.G, composer, 0);
            int rowHash = Long.hashCode(composer.T);
            uj7 rowLocalMap = composer.l();
            gm6 rowModifier = ycb.U(composer, paddedForecastRow);
            composer.d0();
            if (composer.S) {
                composer.k(ug5.l0);
            } else {
                composer.m0();
            }
            jc4.a0(composer, rowMeasurePolicy, setMeasurePolicy);
            jc4.a0(composer, rowLocalMap, setLocalMap);
            hj1.r(rowHash, composer, setCompositeKeyHash, composer);
            jc4.a0(composer, rowModifier, setModifier);
            LocationForecast forecast = this.forecast;
            int dayIdx = this.dayIndex;
            String headerText;
            // Day 0 never consults fortnight, and getClass here only null-checks forecast.
            if (dayIdx == 0) {
                forecast.getClass();
                headerText = "Next hour";
            } else {
                // getOrNull gives null for an index outside fortnight, which leads to the --
                // header.
                i82 daily = (i82) CollectionsKt.getOrNull(forecast.fortnight, dayIdx);
                if (daily != null) {
                    String dateStr = daily.a.e;
                    if (dateStr != null) {
                        // The stored placeholder -- is treated the same as a missing date, so it
                        // is never parsed.
                        if (dateStr.equals("--")) dateStr = null;
                        Date parsed = null;
                        if (dateStr != null) {
                            parsed = rgb.K(dateStr);
                        }
                        if (parsed != null) {
                            Calendar cal = Calendar.getInstance(Locale.getDefault());
                            cal.setTime(parsed);
                            // Field 5 is Calendar.DAY_OF_MONTH.
                            int day = cal.get(5);
                            // ordinal suffix of the day of month; 11 to 13 keep "th"
                            String suffix = "th";
                            // Worked cases: 22 ends in 2 and gives 22nd, 23 gives 23rd, 31 gives
                            // 31st, 12 stays 12th, and 25 falls through to th.
                            if (day < 11 || day >= 14) {
                                int lastDigit = day % 10;
                                if (lastDigit != 1) {
                                    if (lastDigit != 2) {
                                        if (lastDigit == 3) {
                                            suffix = "rd";
                                        }
                                    } else {
                                        suffix = "nd";
                                    }
                                } else {
                                    suffix = "st";
                                }
                            }
                            String dayName = rgb.o(parsed);
                            // The header is the day name from rgb.o, a space, then the day number
                            // and suffix.
                            headerText = new StringBuilder(dayName).append(" ").append(day).append(suffix).toString();
                        } else {
                            headerText = "--";
                        }
                    } else {
                        headerText = "--";
                    }
                } else {
                    headerText = "--";
                }
            }
            ItemKeyTag.L(headerText, this.textStyle, composer, 0);
            // Fixed spacers of 16, 16, 24 and 48 separate the sections in this order.
            jd4.h(composer, ld9.f(outerWrap, 16.0f));
            Function1 onForecastChange = this.onSelect;
            // The im2 callback is cached in the composer slot. It is rebuilt only when forecast or
            // onSelect changed or the slot is still empty (do1.a).
            boolean changed = composer.h(forecast) | composer.f(onForecastChange);
            Object childCount = composer.L();
            if (changed || childCount == do1.a) {
                childCount = new im2(7, forecast, onForecastChange);
                composer.j0(childCount);
            }
            Function0 view = (Function0) childCount;
            // Receives the cached callback, so an unchanged forecast keeps the same instance
            // across recompositions.
            yx0.f(forecast, dayIdx, this.compact, this.expandable, this.icon, view, composer, 8);
            jd4.h(composer, ld9.f(outerWrap, 16.0f));
            MapMerger.i(this.items, dayIdx, this.onItemChange, this.onHourChange, composer, 0);
            jd4.h(composer, ld9.f(outerWrap, 24.0f));
            jm.o(this.extras, forecast, dayIdx, this.compact, this.onHourChange, composer, 64);
            jd4.h(composer, ld9.f(outerWrap, 48.0f));
            // Closes the column. ycb.q is then emitted inside the outer box, and the next q(true)
            // closes the box.
            composer.q(true);
            ycb.q(this.height, this.enabled, forecast, this.showTime, this.showWind, this.onClick, dayIdx, composer, 33158);
            composer.q(true);
            String caption = this.label;
            // A null or blank label opens an empty group. The two distinct group keys keep the
            // branches apart, and q(false) ends whichever was opened.
            if (caption != null && !StringsKt.isBlank(caption)) {
                composer.Z(-1158044263);
                // The caption uses the scope's two low dirty bits (mask 14) as its change flags.
                ycb.f($this$AnimatedContent, caption, composer, ($dirty & 14));
            } else {
                composer.Z(-1158015433);
            }
            composer.q(false);
        } else {
            composer.T();
        }
        return Unit.INSTANCE;
    }
}
