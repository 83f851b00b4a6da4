/*
 * Builds a weather-warning details panel from a Warning, and also holds three standalone helpers:
 * a jwa builder, a mover for the WorkManager database files and a byte-array joiner. WarningsPanel
 * is the entry point. It derives screen-reader, collapsibility and window-size state, then lays
 * out a severity strip and an icon-and-title row chosen by window size. Below that comes a padded
 * column of areas, validity times, the description and the issue and update stamps. Every drawing
 * method follows one pattern: it folds per-argument check bits into its changed mask, runs its
 * body only when composer.Q accepts the mask test (else calling composer.T()), and finally hands a
 * restart object holding its original arguments to the value from composer.s().
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.view.accessibility.AccessibilityManager;

import bbc.mobile.weather.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Declared abstract, so it cannot be instantiated; every member is a static function.
 */
public abstract class WarningDetailsKt {
    /**
     * isExpanded is supplied by the caller rather than held here; it and onToggle are captured
     * together into the click handler built further down.
     */
    public static final void WarningsPanel(Warning warning, boolean isExpanded, Function1 onToggle, u54 composer, int changed) {
        warning.getClass();
        onToggle.getClass();
        composer.b0(1575447863);
        // Each argument gets a two-bit slot: 2/4 for warning, 16/32 for isExpanded and 128/256 for
        // onToggle, taking the higher bit when its check returns true. Example: with changed 0 and
        // only isExpanded's check true, dirty is 2|32|128 = 162.
        int dirty = changed | (composer.h(warning) ? 4 : 2) | (composer.g(isExpanded) ? 32 : 16) | (composer.h(onToggle) ? 256 : 128);
        // 0x93 keeps bit 0 plus the low bit of each slot, and 146 is 2|16|128, so the second
        // argument is false only when every check returned false and bit 0 is clear. With the 162
        // example, 162 & 0x93 is 130, not 146, so the test passes.
        if (composer.Q(dirty & 1, (dirty & 0x93) != 146)) {
            Context context = (Context) composer.j(km.b);
            List sharedList = qi3.a;
            context.getClass();
            // The string "accessibility" is Android's Context.ACCESSIBILITY_SERVICE. The cast
            // result may be null, and each later use checks for that.
            AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService("accessibility");
            Object screenReaderValue = composer.L();
            xn5 empty = do1.a;
            // screenReaderState is built from qi3.a(accessibilityManager) only when composer.L()
            // returns the do1.a sentinel, and is then passed to composer.j0. The same sentinel
            // pattern guards every held object below.
            if (screenReaderValue == empty) {
                screenReaderValue = jc4.U(qi3.a(accessibilityManager));
                composer.j0(screenReaderValue);
            }
            en9 screenReaderState = (wq6) screenReaderValue;
            // A null manager counts as disabled instead of failing.
            boolean enabled = accessibilityManager != null ? accessibilityManager.isEnabled() : false;
            Object enabledValue = composer.L();
            if (enabledValue == empty) {
                enabledValue = jc4.U(enabled);
                composer.j0(enabledValue);
            }
            en9 enabledState = (wq6) enabledValue;
            // Without a manager, no state-change listener is attached.
            if (accessibilityManager == null) {
                composer.Z(-859937262);
            } else {
                composer.Z(-1413213233);
                Object listener = composer.L();
                if (listener == empty) {
                    listener = new nt2(1, enabledState);
                    composer.j0(listener);
                }
                // The nt2 listener wrapping enabledState is created only on the sentinel path, but
                // this registration call runs every time the body runs with a non-null manager.
                accessibilityManager.addAccessibilityStateChangeListener((AccessibilityManager.AccessibilityStateChangeListener) listener);
            }
            composer.q(false);
            Boolean enabledNow = (Boolean) enabledState.getValue();
            enabledNow.getClass();
            // Unlike the other held objects, the eu2 effect holding both states and the manager is
            // rebuilt whenever composer.h reports the manager as changed, not only on the sentinel
            // path. b11.m then receives it together with enabledNow.
            boolean managerChanged = composer.h(accessibilityManager);
            Object effect = composer.L();
            if (managerChanged || effect == empty) {
                effect = new eu2(screenReaderState, enabledState, accessibilityManager, null, 1);
                composer.j0(effect);
            }
            b11.m(composer, enabledNow, (Function2) effect);
            // collapsible is true only when ew4.u(composer) is false and the orientation is not
            // landscape, so landscape screens never start collapsible.
            composer.Z(-2118052034);
            // orientation 2 is Configuration.ORIENTATION_LANDSCAPE
            boolean collapsible = !ew4.u(composer) && ((Configuration) composer.j(km.a)).orientation != 2;
            composer.q(false);
            // The flag computed above is only the starting value of collapsibleState. The same
            // state is later wrapped in hq and handed to Description as its callback.
            Object collapsibleValue = composer.L();
            if (collapsibleValue == empty) {
                collapsibleValue = jc4.U(collapsible);
                composer.j0(collapsibleValue);
            }
            wq6 collapsibleState = (wq6) collapsibleValue;
            wv8 windowSize = ew4.r(composer);
            tv8 compactSize = tv8.a;
            // Padding follows window size: tv8.a uses oka.m(2, 16.0F), sv8.a uses 124.0F and
            // 136.0F, and any other size uses 124.0F and 96.0F. The same tv8.a comparison later
            // chooses WideIcons over NarrowIcons.
            eb7 contentPadding = windowSize.equals(compactSize) ? oka.m(2, 16.0F)
                    : windowSize.equals(sv8.a) ? oka.n(124.0F, 0.0F, 136.0F, 0.0F, 10) : oka.n(124.0F, 0.0F, 96.0F, 0.0F, 10);
            composer.Z(-2118031722);
            // The panel background is field r of the ij1 read through kj1.a. The shape t53.o is
            // also used by SeverityDot.
            long background = ((ij1) composer.j(kj1.a)).r;
            sd1 shape = t53.o;
            dm6 companion = dm6.a;
            gm6 backgroundModifier = ycb.v(companion, background, shape);
            gm6 panelModifier;
            // The panel becomes clickable only when it is collapsible and no screen reader is
            // reported. Otherwise backgroundModifier is combined with itself and no click handler
            // is attached.
            if ((Boolean) collapsibleState.getValue() && !(Boolean) screenReaderState.getValue()) {
                composer.Z(-1149043403);
                // (dirty & 0x380) == 256 holds when onToggle's check set its high bit alone, and
                // (dirty & 0x70) == 32 does the same for isExpanded. If either holds, qo7 is
                // rebuilt with the current pair. Example: with changed 0 and only onToggle's check
                // true, 0x380 masks to 256, so the handler is rebuilt.
                int invalid = ((dirty & 0x380) == 256 ? 1 : 0) | ((dirty & 0x70) == 32 ? 1 : 0);
                Object toggle = composer.L();
                if (invalid != 0 || toggle == empty) {
                    toggle = new qo7(onToggle, isExpanded, 3);
                    composer.j0(toggle);
                }
                gm6 clickable = qi3.c(backgroundModifier, (Function0) toggle);
                composer.q(false);
                panelModifier = backgroundModifier.c(clickable);
            } else {
                panelModifier = backgroundModifier.c(backgroundModifier);
            }
            composer.q(false);
            ju0 horizontalAlignment = ud4.G;
            t10 verticalArrangement = y10.c;
            // The layout node is created by a fixed sequence of calls. composer.S selects
            // composer.k(constructor) or composer.m0(), then jc4.a0 receives the policy, local
            // map, key hash and materialized modifier with their e2b setters, in that order. Every
            // layout node in this file repeats this sequence.
            yj1 columnPolicy = wj1.a(verticalArrangement, horizontalAlignment, composer, 0);
            int compositeKeyHash = Long.hashCode(composer.T);
            uj7 localMap = composer.l();
            gm6 materialized = ycb.U(composer, panelModifier);
            xn1.f.getClass();
            composer.d0();
            boolean inserting = composer.S;
            og5 constructor = ug5.l0;
            if (inserting) {
                composer.k(constructor);
            } else {
                composer.m0();
            }
            ym1 setMeasurePolicy = e2b.z;
            jc4.a0(composer, columnPolicy, setMeasurePolicy);
            ym1 setLocalMap = e2b.y;
            jc4.a0(composer, localMap, setLocalMap);
            Integer hashKey = compositeKeyHash;
            ym1 setCompositeKeyHash = e2b.A;
            jc4.a0(composer, hashKey, setCompositeKeyHash);
            jc4.Y(composer);
            ym1 setModifier = e2b.w;
            jc4.a0(composer, materialized, setModifier);
            // The severity strip is emitted first, above the icon row, with no padding from
            // contentPadding.
            SeverityDot(warning.warningLevel, composer, 0);
            // ew4.r is queried again instead of reusing windowSize. dirty & 0xe forwards only
            // warning's slot bits, so children reuse the panel's check of the same Warning.
            if (ew4.r(composer).equals(compactSize)) {
                composer.Z(369287006);
                WideIcons(warning, composer, dirty & 0xe);
                composer.q(false);
            } else {
                composer.Z(369288610);
                NarrowIcons(warning, composer, dirty & 0xe);
                composer.q(false);
            }
            // The inner column is the only part that applies contentPadding; the strip and icon
            // rows above sit outside it.
            gm6 contentModifier = oka.U(companion, contentPadding);
            yj1 contentPolicy = wj1.a(verticalArrangement, horizontalAlignment, composer, 0);
            int contentKeyHash = Long.hashCode(composer.T);
            uj7 contentLocalMap = composer.l();
            gm6 contentMaterialized = ycb.U(composer, contentModifier);
            composer.d0();
            if (composer.S) {
                composer.k(constructor);
            } else {
                composer.m0();
            }
            jc4.a0(composer, contentPolicy, setMeasurePolicy);
            jc4.a0(composer, contentLocalMap, setLocalMap);
            hj1.r(contentKeyHash, composer, setCompositeKeyHash, composer);
            jc4.a0(composer, contentMaterialized, setModifier);
            int warningDirty = dirty & 0xe;
            AreasSection(warning, composer, warningDirty);
            ValidPeriod(warning, composer, warningDirty);
            // collapsibleNow goes into Description's isLandscape parameter, so inside Description
            // that flag means collapsible as computed above, not orientation alone.
            boolean collapsibleNow = (Boolean) collapsibleState.getValue();
            Object setCollapsible = composer.L();
            if (setCollapsible == empty) {
                setCollapsible = new hq(collapsibleState, 17);
                composer.j0(setCollapsible);
            }
            // Description receives isExpanded's slot, warning's slot and 0xc00 (1024|2048).
            // Because bit 1024 is always set, that bit always matches in Description's 1170 test,
            // and whether its body runs depends on the other slots and bit 0.
            Description(warning, isExpanded, collapsibleNow, (Function1) setCollapsible, composer, dirty & 0x70 | (warningDirty | 0xc00));
            jd4.h(composer, ld9.f(companion, 12.0F));
            lva.a(0, composer);
            IssuedAt(warning, composer, warningDirty);
            UpdatedLast(warning, composer, warningDirty);
            jd4.h(composer, ld9.f(companion, 16.0F));
            composer.q(true);
            lva.a(0, composer);
            composer.q(true);
        } else {
            composer.T();
        }
        // The restart object hx0 receives the original changed, not dirty.
        v78 endRestartGroup = composer.s();
        if (endRestartGroup != null) {
            endRestartGroup.d = new hx0(warning, isExpanded, onToggle, changed);
        }
    }

    /**
     * Emits a 12.0F spacer, then warningArea labelled with the warnings_areas string. (dirty & 3)
     * != 2 is false only when warning's check returned false and bit 0 is clear.
     */
    public static final void AreasSection(Warning warning, u54 composer, int changed) {
        composer.b0(1124983458);
        int dirty = (composer.h(warning) ? 4 : 2) | changed;
        if (composer.Q(dirty & 1, (dirty & 3) != 2)) {
            jd4.h(composer, ld9.f(dm6.a, 12.0F));
            LabeledText(oe4.Z(R.string.warnings_areas, composer), warning.warningArea, composer, 0);
        } else {
            composer.T();
        }
        v78 endRestartGroup = composer.s();
        if (endRestartGroup != null) {
            endRestartGroup.d = new d3b(warning, changed, 3);
        }
    }

    /**
     * Draws a coloured strip for the severity.
     */
    public static final void SeverityDot(Severity severity, u54 composer, int changed) {
        composer.b0(-859887224);
        int mapped = -1;
        // A null severity feeds -1 to composer.d, so a missing level still yields a check value
        // instead of throwing on ordinal().
        int dirty = (composer.d(severity == null ? -1 : severity.ordinal()) ? 4 : 2) | changed;
        if (composer.Q(dirty & 1, (dirty & 3) != 2)) {
            if (severity != null) {
                // mapped stays -1 for null. The switch map turns an ordinal into 1, 2 or another
                // value: 1 selects d4b.w, 2 selects d4b.v, and anything else, null included, falls
                // back to d4b.u.
                mapped = SeverityWhenMappings.$SwitchMap$unnamed$Severity[severity.ordinal()];
            }
            long color;
            if (mapped != 1) {
                if (mapped != 2) {
                    ij1 colors = tj1.a;
                    color = d4b.u;
                } else {
                    ij1 colors = tj1.a;
                    color = d4b.v;
                }
            } else {
                ij1 colors = tj1.a;
                color = d4b.w;
            }
            // The strip's modifier passes 1.0F to ld9.e and 4.0F to ld9.f, then fills with the
            // chosen colour in shape t53.o.
            fy0.a(ycb.v(ld9.f(ld9.e(dm6.a, 1.0F), 4.0F), color, t53.o), composer, 0);
        } else {
            composer.T();
        }
        v78 endRestartGroup = composer.s();
        if (endRestartGroup != null) {
            endRestartGroup.d = new a88(severity, changed, 12);
        }
    }

    /**
     * Shows the creation stamp with a 16.0F spacer above it.
     */
    public static final void IssuedAt(Warning warning, u54 composer, int changed) {
        composer.b0(-2095470714);
        int changed2 = (composer.h(warning) ? 4 : 2) | changed;
        if (composer.Q(changed2 & 1, (changed2 & 3) != 2)) {
            jd4.h(composer, ld9.f(dm6.a, 16.0F));
            // A null created gives "Issued at: --". Otherwise the text is a 24-hour HH:mm time,
            // then " on ", then the short weekday, unpadded day and full month name. Both
            // formatters are fixed to Locale.ENGLISH, whatever the device locale.
            final String s = (warning.created == null) ? "Issued at: --"
                : ("Issued at: " + new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(warning.created) + " on " + new SimpleDateFormat("E d MMMM", Locale.ENGLISH).format(warning.created));
            // Passing 6 makes LabeledText skip its own label check, since (6 & 6) != 0. The null
            // label means only the text is drawn.
            LabeledText(null, s, composer, 6);
        } else {
            composer.T();
        }
        v78 endRestartGroup = composer.s();
        if (endRestartGroup != null) {
            endRestartGroup.d = new d3b(warning, changed, 0);
        }
    }

    /**
     * Lays out an optional label followed by a text value in one row.
     */
    public static final void LabeledText(String label, String text, u54 composer, int changed) {
        composer.b0(1178935575);
        // The label slot (2/4) is computed only when the caller left bits 2 and 4 clear. Otherwise
        // the caller's bits stand in for it. The text slot is 16/32.
        int changed2 = ((changed & 6) == 0 ? changed | (composer.f(label) ? 4 : 2) : changed)
                | (composer.f(text) ? 32 : 16);
        // 19 is 1|2|16 and 18 is 2|16. Example from IssuedAt: with changed 6 and the text check
        // true, changed2 is 38 and 38 & 19 is 2, so the test passes. With the text check false,
        // changed2 is 22 and 22 & 19 is 18, so the second argument is false.
        if (composer.Q(changed2 & 1, (changed2 & 19) != 18)) {
            Object semantics = composer.L();
            if (semantics == do1.a) {
                // The uua(10) object is applied through t09.b with true across the whole row, not
                // to the label or text alone.
                semantics = new uua(10);
                composer.j0(semantics);
            }
            Function1 function1 = (Function1) semantics;
            dm6 companion = dm6.a;
            gm6 semanticsModifier = t09.b(companion, true, function1);
            un8 rowPolicy = tn8.a(y10.a, ud4.D, composer, 0);
            int currentCompositeKeyHash = Long.hashCode(composer.T);
            uj7 localMap = composer.l();
            gm6 modifier = ycb.U(composer, semanticsModifier);
            xn1.f.getClass();
            composer.d0();
            if (composer.S) {
                composer.k(ug5.l0);
            } else {
                composer.m0();
            }
            jc4.a0(composer, rowPolicy, e2b.z);
            jc4.a0(composer, localMap, e2b.y);
            jc4.a0(composer, currentCompositeKeyHash, e2b.A);
            jc4.Y(composer);
            jc4.a0(composer, modifier, e2b.w);
            if (label != null) {
                composer.Z(870338148);
                // The label copies the base style qi3.b(...l) with hv3.w and is followed by a 4.0F
                // ld9.r spacer. The label and the text both use colour field q.
                t5a labelStyle = t5a.a(qi3.b(((dma) composer.j(gma.a)).l, composer), 0L, 0L, hv3.w, null, 0L, null, 0L, null, null,
                        16777211);
                v4a.b(label, null, ((ij1) composer.j(kj1.a)).q, 0L, null, 0L, null, 0L, 0,
                        false, 0, 0, null, labelStyle, composer, changed2 & 14, 0, 131066);
                jd4.h(composer, ld9.r(companion, 4.0F));
                composer.q(false);
            } else {
                composer.Z(870656239);
                composer.q(false);
            }
            t5a textStyle = qi3.b(((dma) composer.j(gma.a)).l, composer);
            // (changed2 >> 3) & 14 moves the text slot bits 16/32 down to 2/4, the same low
            // position the label's bits occupy in changed2 & 14.
            v4a.b(text, null, ((ij1) composer.j(kj1.a)).q, 0L, null, 0L, null, 0L, 0,
                    false, 0, 0, null, textStyle, composer, (changed2 >> 3) & 14, 0, 131066);
            composer.q(true);
        } else {
            composer.T();
        }
        v78 endRestartGroup = composer.s();
        if (endRestartGroup != null) {
            endRestartGroup.d = new tu(changed, 26, label, text);
        }
    }

    /**
     * Shows the last-modified stamp under the warnings_updated_last label, after a 2.0F spacer.
     */
    public static final void UpdatedLast(Warning warning, u54 composer, int changed) {
        composer.b0(-192877478);
        int changed2 = (composer.h(warning) ? 4 : 2) | changed;
        if (composer.Q(changed2 & 1, (changed2 & 3) != 2)) {
            jd4.h(composer, ld9.f(dm6.a, 2.0F));
            String s2 = oe4.Z(R.string.warnings_updated_last, composer);
            // The order is the reverse of IssuedAt: "d MMMM" date, then " at ", then the HH:mm
            // time. A null modified gives only "--".
            String s = (warning.modified == null) ? "--"
                : (new SimpleDateFormat("d MMMM", Locale.ENGLISH).format(warning.modified) + " at " +
                    new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(warning.modified));
            LabeledText(s2, s, composer, 0);
        } else {
            composer.T();
        }
        v78 endRestartGroup = composer.s();
        if (endRestartGroup != null) {
            endRestartGroup.d = new d3b(warning, changed, 1);
        }
    }

    /**
     * isLandscape carries the panel's collapsible flag, and onToggle carries the hq object that
     * wraps collapsibleState. 1171 is 1|2|16|128|1024 and 1170 is 2|16|128|1024.
     */
    public static final void Description(Warning warning, boolean isExpanded, boolean isLandscape, Function1 onToggle, u54 composer, int changed) {
        composer.b0(-1799300064);
        int changed2 = changed | (composer.h(warning) ? 4 : 2) | (composer.g(isExpanded) ? 32 : 16)
            | (composer.g(isLandscape) ? 256 : 128);
        if (composer.Q(changed2 & 1, (changed2 & 1171) != 1170)) {
            yj1 columnPolicy = wj1.a(y10.c, ud4.G, composer, 0);
            int currentCompositeKeyHash = Long.hashCode(composer.T);
            uj7 localMap = composer.l();
            dm6 companion = dm6.a;
            gm6 modifier = ycb.U(composer, companion);
            xn1.f.getClass();
            composer.d0();
            if (composer.S) {
                composer.k(ug5.l0);
            } else {
                composer.m0();
            }
            jc4.a0(composer, columnPolicy, e2b.z);
            jc4.a0(composer, localMap, e2b.y);
            jc4.a0(composer, currentCompositeKeyHash, e2b.A);
            jc4.Y(composer);
            jc4.a0(composer, modifier, e2b.w);
            jd4.h(composer, ld9.f(companion, 12.0F));
            String warningText = warning.warningText;
            m33 typography = gma.a;
            t5a localTextStyle = qi3.b(((dma) composer.j(typography)).l, composer);
            m33 contentColors = kj1.a;
            long l2 = ((ij1) composer.j(contentColors)).q;
            // Example: with the flag true and isExpanded false, the description is cut to 3 lines.
            // With isExpanded true, or with the flag false, the limit is Integer.MAX_VALUE, so it
            // effectively has none.
            final int maxLines = isLandscape && !isExpanded ? 3 : Integer.MAX_VALUE;
            Object rememberedValue = composer.L();
            xn5 empty = do1.a;
            if (rememberedValue == empty) {
                // y7 wraps the onToggle received here and is passed to the description's text
                // call, alongside the maxLines limit.
                rememberedValue = new y7(onToggle, 29);
                composer.j0(rememberedValue);
            }
            v4a.b(warningText, null, l2, 0L, null, 0L, null, 0L, 2, false, maxLines, 0, (Function1) rememberedValue,
                    localTextStyle, composer, 0, 384, 45050);
            // The show-more or show-less line appears only when the flag is true. show_less is
            // used while expanded and show_more otherwise, each under its own group key. This
            // method attaches no click handler to the line, because the panel's clickable modifier
            // does the toggling.
            if (isLandscape) {
                composer.Z(-585104485);
                jd4.h(composer, ld9.f(companion, 8.0F));
                int groupKey;
                int labelRes;
                if (isExpanded) {
                    groupKey = 1366602060;
                    labelRes = R.string.show_less;
                } else {
                    groupKey = 1366603340;
                    labelRes = R.string.show_more;
                }
                String toggleLabel = hj1.j(composer, groupKey, labelRes, composer, false);
                t5a toggleStyle = t5a.a(qi3.b(((dma) composer.j(typography)).l, composer), 0L, 0L, hv3.i, null, 0L, null,
                        0L, null, null, 16777211);
                long cBContentColorStyle = ((ij1) composer.j(contentColors)).q;
                Object rememberedValue2 = composer.L();
                if (rememberedValue2 == empty) {
                    rememberedValue2 = new uua(11);
                    composer.j0(rememberedValue2);
                }
                v4a.b(toggleLabel, t09.a(companion, (Function1) rememberedValue2), cBContentColorStyle, 0L, null, 0L,
                        null, 0L, 0, false, 0, 0, null, toggleStyle, composer, 0, 0, 131064);
                composer.q(false);
            } else {
                composer.Z(-584646088);
                composer.q(false);
            }
            composer.q(true);
        } else {
            composer.T();
        }
        v78 endRestartGroup = composer.s();
        if (endRestartGroup != null) {
            endRestartGroup.d = new f58(warning, isExpanded, isLandscape, onToggle, changed);
        }
    }

    /**
     * Used for compact windows. Shows up to two weather icons side by side, then the title.
     */
    public static final void WideIcons(Warning warning, u54 composer, int changed) {
        composer.b0(-1732534640);
        int dirty = changed | (composer.h(warning) ? 4 : 2);
        if (composer.Q(dirty & 1, (dirty & 3) != 2)) {
            Severity warningLevel = warning.warningLevel;
            Integer secondIcon = null;
            Integer firstIcon;
            // Both icons need a non-null warningLevel. getOrNull returns null past the end of the
            // list, so a warning with one weather type gets firstIcon only, and one with none gets
            // no icons.
            if (warningLevel != null) {
                WarningIconType weatherType = (WarningIconType) CollectionsKt.getOrNull(warning.getWeatherTypes(), 0);
                firstIcon = weatherType != null ? Integer.valueOf(WarningIcons.getIconResId(weatherType, warningLevel)) : null;
            } else {
                firstIcon = null;
            }
            if (warningLevel != null) {
                WarningIconType warningIconType = (WarningIconType) CollectionsKt.getOrNull(warning.getWeatherTypes(), 1);
                if (warningIconType != null) {
                    secondIcon = WarningIcons.getIconResId(warningIconType, warningLevel);
                }
            }
            dm6 companion = dm6.a;
            // The row receives 16.0F, 16.0F, 16.0F and 0.0F with 8, and its children are
            // vertically aligned by ud4.E.
            gm6 rowModifier = oka.Z(companion, 16.0F, 16.0F, 16.0F, 0.0F, 8);
            ku0 verticalAlignment = ud4.E;
            un8 rowPolicy = tn8.a(y10.a, verticalAlignment, composer, 48);
            int currentCompositeKeyHash = Long.hashCode(composer.T);
            uj7 localMap = composer.l();
            gm6 modifier = ycb.U(composer, rowModifier);
            xn1.f.getClass();
            composer.d0();
            if (composer.S) {
                composer.k(ug5.l0);
            } else {
                composer.m0();
            }
            jc4.a0(composer, rowPolicy, e2b.z);
            jc4.a0(composer, localMap, e2b.y);
            jc4.a0(composer, currentCompositeKeyHash, e2b.A);
            jc4.Y(composer);
            jc4.a0(composer, modifier, e2b.w);
            if (firstIcon != null) {
                composer.Z(1082418576);
                gm6 imageModifier = ld9.n(companion, 40.0F);
                we4.f(bsa.G(firstIcon, 0, composer), null, imageModifier, null, null, 0.0F, null, composer, 440, 120);
                composer.q(false);
            } else {
                composer.Z(1082588022);
                composer.q(false);
            }
            // The 10.0F gap is emitted only when both icons exist. The 12.0F gap before the title
            // appears whenever at least one icon was drawn.
            if (firstIcon != null && secondIcon != null) {
                composer.Z(1082635638);
                jd4.h(composer, ld9.r(companion, 10.0F));
                composer.q(false);
            } else {
                composer.Z(1082697142);
                composer.q(false);
            }
            if (secondIcon != null) {
                composer.Z(1082744944);
                gm6 imageModifier2 = ld9.n(companion, 40.0F);
                we4.f(bsa.G(secondIcon, 0, composer), null, imageModifier2, null, null, 0.0F, null, composer, 440, 120);
                composer.q(false);
            } else {
                composer.Z(1082914390);
                composer.q(false);
            }
            if (firstIcon == null && secondIcon == null) {
                composer.Z(1083023510);
                composer.q(false);
            } else {
                composer.Z(1082962006);
                jd4.h(composer, ld9.r(companion, 12.0F));
                composer.q(false);
            }
            String warningTitle = warning.warningTitle;
            t5a copy2 = t5a.a(qi3.b(((dma) composer.j(gma.a)).l, composer), 0L, 0L, hv3.w, null, 0L, null, 0L, null, null,
                    16777211);
            v4a.b(warningTitle, null, ((ij1) composer.j(kj1.a)).q, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, copy2,
                    composer, 0, 0, 131066);
            composer.q(true);
        } else {
            composer.T();
        }
        v78 endRestartGroup = composer.s();
        if (endRestartGroup != null) {
            endRestartGroup.d = new d3b(warning, changed, 2);
        }
    }

    /**
     * Used for non-compact windows. Icons are placed in fixed 40.0F slots after a 20.0F leading
     * gap.
     */
    public static final void NarrowIcons(Warning warning, u54 composer, int changed) {
        composer.b0(-640014053);
        int dirty = changed | (composer.h(warning) ? 4 : 2);
        if (composer.Q(dirty & 1, (dirty & 3) != 2)) {
            Severity warningLevel = warning.warningLevel;
            Integer secondIcon = null;
            Integer firstIcon;
            if (warningLevel != null) {
                WarningIconType weatherType = (WarningIconType) CollectionsKt.getOrNull(warning.getWeatherTypes(), 0);
                firstIcon = weatherType != null ? Integer.valueOf(WarningIcons.getIconResId(weatherType, warningLevel)) : null;
            } else {
                firstIcon = null;
            }
            if (warningLevel != null) {
                WarningIconType warningIconType = (WarningIconType) CollectionsKt.getOrNull(warning.getWeatherTypes(), 1);
                if (warningIconType != null) {
                    secondIcon = WarningIcons.getIconResId(warningIconType, warningLevel);
                }
            }
            dm6 companion2 = dm6.a;
            gm6 rowModifier = oka.Z(companion2, 0.0F, 16.0F, 0.0F, 0.0F, 8);
            ku0 verticalAlignment = ud4.E;
            un8 rowPolicy = tn8.a(y10.a, verticalAlignment, composer, 48);
            int currentCompositeKeyHash = Long.hashCode(composer.T);
            uj7 localMap = composer.l();
            gm6 modifier = ycb.U(composer, rowModifier);
            xn1.f.getClass();
            composer.d0();
            if (composer.S) {
                composer.k(ug5.l0);
            } else {
                composer.m0();
            }
            jc4.a0(composer, rowPolicy, e2b.z);
            jc4.a0(composer, localMap, e2b.y);
            jc4.a0(composer, currentCompositeKeyHash, e2b.A);
            jc4.Y(composer);
            jc4.a0(composer, modifier, e2b.w);
            jd4.h(composer, ld9.r(companion2, 20.0F));

            // The second weather type's icon comes first here, the reverse of WideIcons. A missing
            // icon is replaced by a 40.0F spacer, so the title keeps the same position whatever
            // icons exist.
            if (secondIcon != null) {
                composer.Z(-912181468);
                gm6 sizeModifier = ld9.n(companion2, 40.0F);
                we4.f(bsa.G(secondIcon, 0, composer), null, sizeModifier, null, null, 0.0F, null, composer, 440, 120);
                composer.q(false);
            } else {
                composer.Z(-912003156);
                jd4.h(composer, ld9.n(companion2, 40.0F));
                composer.q(false);
            }
            jd4.h(composer, ld9.r(companion2, 12.0F));
            if (firstIcon != null) {
                composer.Z(-911845211);
                gm6 imageModifier2 = ld9.n(companion2, 40.0F);
                we4.f(bsa.G(firstIcon, 0, composer), null, imageModifier2, null, null, 0.0F, null, composer, 440, 120);
                composer.q(false);
            } else {
                composer.Z(-911667860);
                jd4.h(composer, ld9.n(companion2, 40.0F));
                composer.q(false);
            }
            jd4.h(composer, ld9.r(companion2, 12.0F));

            // The title receives oka.Z with 96.0F as its third value and no explicit colour (0L),
            // unlike WideIcons, which passes colour field q.
            gm6 m = oka.Z(companion2, 0.0F, 0.0F, 96.0F, 0.0F, 11);
            v4a.b(warning.warningTitle, m, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null,
                    t5a.a(qi3.b(((dma) composer.j(gma.a)).l, composer), 0L, 0L, hv3.w, null, 0L, null, 0L, null, null, 16777211),
                    composer, 48, 0, 131068);
            composer.q(true);
        } else {
            composer.T();
        }
        v78 endRestartGroup = composer.s();
        if (endRestartGroup != null) {
            endRestartGroup.d = new d3b(warning, changed, 4);
        }
    }

    /**
     * Shows the validity window as two labelled rows: a 12.0F spacer above them and a 2.0F spacer
     * between them.
     */
    public static final void ValidPeriod(Warning warning, u54 composer, int changed) {
        composer.b0(-827213243);
        int changed2 = (composer.h(warning) ? 4 : 2)
                | changed;
        if (composer.Q(changed2 & 1, (changed2 & 3) != 2)) {
            dm6 companion = dm6.a;
            jd4.h(composer, ld9.f(companion, 12.0F));
            String validFrom = oe4.Z(R.string.warnings_valid_from, composer);
            // The format matches IssuedAt: HH:mm, then " on ", then "E d MMMM" in English. Each
            // missing bound shows "--" on its own, so an open-ended warning still shows its start.
            String valueFrom = warning.validFrom == null ? "--"
                    : (new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(warning.validFrom) + " on "
                        + new SimpleDateFormat("E d MMMM", Locale.ENGLISH).format(warning.validFrom));
            LabeledText(validFrom, valueFrom, composer, 0);
            jd4.h(composer, ld9.f(companion, 2.0F));

            String validTo = oe4.Z(R.string.warnings_valid_to, composer);
            String valueTo = warning.validTo == null ? "--"
                    : (new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(warning.validTo) + " on "
                        + new SimpleDateFormat("E d MMMM", Locale.ENGLISH).format(warning.validTo));
            LabeledText(validTo, valueTo, composer, 0);
        } else {
            composer.T();
        }

        v78 endRestartGroup = composer.s();
        if (endRestartGroup != null) {
            endRestartGroup.d = new d3b(warning, changed, 5);
        }
    }

    /**
     * Builds a jwa from the entries held in source.e.
     */
    public static jwa fromEntries(d18 source) {
        source.getClass();
        // An empty entry collection returns the shared jwa.b instead of allocating a new one.
        if (source.e.size() == 0) {
            return jwa.b;
        }
        return new jwa(Objects.requireNonNull(source.e));
    }

    /**
     * Moves the WorkManager database named "androidx.work.workdb" and its companion files from the
     * database directory towards getNoBackupFilesDir(). If the main file is absent, nothing is
     * checked or moved, including companion files.
     */
    public static final void migrateWorkDatabase(Context context) {
        context.getClass();
        File legacyDatabaseFile = context.getDatabasePath("androidx.work.workdb");
        legacyDatabaseFile.getClass();
        if (legacyDatabaseFile.exists()) {
            c06.h().b(qab.a, "Migrating WorkDatabase to the no-backup directory");
            File legacyFile = context.getDatabasePath("androidx.work.workdb");
            legacyFile.getClass();
            File newFile = context.getNoBackupFilesDir();
            newFile.getClass();
            String[] extraFiles = qab.b;
            // The map size comes from m56.a, with a floor of 16. The LinkedHashMap keeps the
            // suffix entries in qab.b order.
            int capacity = m56.a(extraFiles.length);
            int initialCapacity = capacity < 16 ? 16 : capacity;
            Map migrationPaths = new LinkedHashMap<>(initialCapacity);
            for (String suffix : extraFiles) {
                // Each companion path is formed by appending the same suffix to the path strings
                // of legacyFile and newFile.
                migrationPaths.put(new File(legacyFile.getPath() + suffix), new File(newFile.getPath() + suffix));
            }
            // The entries iterated come from n56.h, given the suffix map and the
            // legacyFile-to-newFile pair.
            for (Map.Entry entry : (Set<Map.Entry>) n56.h(migrationPaths, new Pair<>(legacyFile, newFile)).entrySet()) {
                File dbFile = (File) entry.getKey();
                File dbNewFile = (File) entry.getValue();
                // Missing sources are skipped without a log line. An existing target only triggers
                // a warning before the rename is attempted.
                if (dbFile.exists()) {
                    if (dbNewFile.exists()) {
                        c06.h().m(qab.a, "Over-writing contents of " + dbNewFile);
                    }
                    // renameTo reports failure by returning false, not by throwing, so a failed
                    // move shows up only as this log message and the loop goes on to the next
                    // entry.
                    String message = dbFile.renameTo(dbNewFile) ? "Migrated " + dbFile + "to " + dbNewFile
                            : "Renaming " + dbFile + " to " + dbNewFile + " failed";
                    c06.h().b(qab.a, message);
                }
            }
        }
    }

    /**
     * Joins the arrays in argument order. Example: with {1,2} and {3}, the total is 3, the first
     * copy starts at 0, the second at offset 2, and the result is {1,2,3}. No arguments give an
     * empty array. A null element throws NullPointerException while the length is being summed.
     */
    public static byte[] concat(byte[]... arrays) {
        int totalLength = 0;
        for (int i = 0; i < arrays.length; i++) {
            // The total is summed in an int. Inputs longer than Integer.MAX_VALUE in total wrap it
            // around, and then either the allocation or a later arraycopy throws.
            totalLength += arrays[i].length;
        }
        final byte[] r = new byte[totalLength];
        int offset = 0;
        for (int i = 0; i < arrays.length; i++) {
            byte[] array = arrays[i];
            int length = array.length;
            System.arraycopy(array, 0, r, offset, length);
            offset += length;
        }
        return r;
    }
}
