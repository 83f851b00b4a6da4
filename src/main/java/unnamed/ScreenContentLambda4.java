/*
 * Implements one two-argument function whose behaviour is picked by the variant fixed at
 * construction, so a single class serves many callbacks. Variants 0 to 24 take a Composer and an
 * Integer of change flags. Each either emits a small piece of screen content (icons, labels, a
 * search row, a loading row, boxes) or skips its group. Variants 25 to 28 take a UiNode and a
 * value and apply that value to the node; 26 also pushes local-value changes through the node's
 * chain. Any other variant returns the AND of two Booleans.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * The only state is variant, so one instance can serve any number of invoke calls. Callers must
 * pass arguments of the types the chosen variant casts to, or invoke throws ClassCastException.
 */
public final class ScreenContentLambda4 implements Function2 {
    /**
     * Values 0 to 28 each have their own case in invoke; every other value falls to the Boolean
     * AND in the default branch.
     */
    public final int variant;

    public ScreenContentLambda4(int variant) {
        this.variant = variant;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object first, Object second) {
        int variant = this.variant;
        // Node factory handed to createNode when a layout node is being inserted, in variants 6,
        // 8, 12 and 21.
        ListSerializerFactory listSerializerFactory = ValueSink.DEFAULT_FACTORY;
        // Empty starting value for the sizing, padding and alignment chains built in several
        // variants.
        EmptyValueSource modifier = EmptyValueSource.INSTANCE;
        boolean result = false;
        switch (variant) {
            case 0:
                Composer composer = (Composer) first;
                int flags = ((Integer) second).intValue();
                // Bit 0 of flags goes to shouldRender, along with whether the low two bits differ
                // from binary 10. For flags 2 that second argument is false; for 0, 1 or 3 it is
                // true. When shouldRender returns false, skipRemaining runs instead and nothing is
                // emitted on that pass. Every Composer variant repeats this guard.
                if (composer.shouldRender(flags & 1, (flags & 3) != 2)) {
                    // Back-arrow icon described by the localized navigate-back string and tinted
                    // with IconIds.DEFAULT_TINT.
                    IconPainter painter = PainterResources.load(bbc.mobile.weather.R.drawable.ic_back_arrow, 0, composer);
                    ColorSet colors = ColorSchemes.DEFAULT;
                    IconView.draw(painter, FloatUtils.getString(bbc.mobile.weather.R.string.common_navigate_back_cd, composer), null, IconIds.DEFAULT_TINT, composer, 8, 4);
                } else {
                    composer.skipRemaining();
                }
                return Unit.INSTANCE;
            case 1:
                Composer composer2 = (Composer) first;
                int flags2 = ((Integer) second).intValue();
                if (composer2.shouldRender(flags2 & 1, (flags2 & 3) != 2)) {
                    IconPainter painter2 = PainterResources.load(bbc.mobile.weather.R.drawable.home_share, 0, composer2);
                    // Share icon described by the localized share string, drawn with
                    // IconResource.SECONDARY.
                    IconView.draw(painter2, FloatUtils.getString(bbc.mobile.weather.R.string.home_screen_share_cd, composer2), null, IconResource.SECONDARY, composer2, 3080, 4);
                } else {
                    composer2.skipRemaining();
                }
                return Unit.INSTANCE;
            case 2:
                Composer composer3 = (Composer) first;
                int flags3 = ((Integer) second).intValue();
                if (composer3.shouldRender(flags3 & 1, (flags3 & 3) != 2)) {
                    IconPainter painter3 = PainterResources.load(bbc.mobile.weather.R.drawable.home_share, 0, composer3);
                    IconView.draw(painter3, FloatUtils.getString(bbc.mobile.weather.R.string.home_screen_share_cd, composer3), null, IconResource.SECONDARY, composer3, 3080, 4);
                } else {
                    composer3.skipRemaining();
                }
                return Unit.INSTANCE;
            case 3:
                Composer composer4 = (Composer) first;
                int flags4 = ((Integer) second).intValue();
                if (composer4.shouldRender(flags4 & 1, (flags4 & 3) != 2)) {
                    IconPainter painter4 = PainterResources.load(bbc.mobile.weather.R.drawable.arrow_left, 0, composer4);
                    ColorSet colors4 = ColorSchemes.DEFAULT;
                    // The left arrow gets an empty content description, as does the right arrow in
                    // variant 4.
                    IconView.draw(painter4, "", null, IconIds.DEFAULT_TINT, composer4, 56, 4);
                } else {
                    composer4.skipRemaining();
                }
                return Unit.INSTANCE;
            case 4:
                Composer composer5 = (Composer) first;
                int flags5 = ((Integer) second).intValue();
                if (composer5.shouldRender(flags5 & 1, (flags5 & 3) != 2)) {
                    IconPainter painter5 = PainterResources.load(bbc.mobile.weather.R.drawable.arrow_right, 0, composer5);
                    ColorSet colors5 = ColorSchemes.DEFAULT;
                    IconView.draw(painter5, "", null, IconIds.DEFAULT_TINT, composer5, 56, 4);
                } else {
                    composer5.skipRemaining();
                }
                return Unit.INSTANCE;
            case 5:
                Composer composer6 = (Composer) first;
                int flags6 = ((Integer) second).intValue();
                // Variant 5 emits no content and only skips when shouldRender returns false;
                // variants 20 and 24 behave the same way.
                if (!composer6.shouldRender(flags6 & 1, (flags6 & 3) != 2)) {
                    composer6.skipRemaining();
                }
                return Unit.INSTANCE;
            case 6:
                Composer composer7 = (Composer) first;
                int flags7 = ((Integer) second).intValue();
                if (composer7.shouldRender(flags7 & 1, (flags7 & 3) != 2)) {
                    // Loading row: the getting-local-forecast text followed by a progress
                    // indicator, placed by a row policy built from Arrangements.SPREAD and
                    // CoroutineScope.VERTICAL_CENTER.
                    ValueSource defaultSource = KeyCodeUtils.defaultSource(composer7);
                    RowPolicy rowPolicy = RowPolicies.create(Arrangements.SPREAD, CoroutineScope.VERTICAL_CENTER, composer7, 54);
                    // The long group key is folded to an int with Long.hashCode and stored on the
                    // node through SET_HASH.
                    int keyHash = Long.hashCode(composer7.groupKey);
                    LocalValueMap locals = composer7.currentLocals();
                    // The starting source is resolved against this composer before SET_SOURCE
                    // stores it on the node.
                    ValueSource materialized = SourceMaterializer.materialize(composer7, defaultSource);
                    UiNode.COMPANION.getClass();
                    // The label and indicator below are emitted after startNode and before
                    // endNode(true), which places them inside this node, so they must stay between
                    // these two calls.
                    composer7.startNode();
                    // inserting decides whether a fresh node is built from the factory or the node
                    // already at this position is reused; the setter calls below run in both
                    // cases.
                    if (composer7.inserting) {
                        composer7.createNode(listSerializerFactory);
                    } else {
                        composer7.reuseNode();
                    }
                    // Setters run in a fixed order: policy, locals, hash, then reconcile, then
                    // source. Variants 8, 12 and 21 repeat the same order.
                    CursorUtil.update(composer7, rowPolicy, NodeSetters.SET_POLICY);
                    CursorUtil.update(composer7, locals, NodeSetters.SET_LOCALS);
                    CursorUtil.update(composer7, keyHash, NodeSetters.SET_HASH);
                    CursorUtil.reconcile(composer7);
                    CursorUtil.update(composer7, materialized, NodeSetters.SET_SOURCE);
                    String text = FloatUtils.getString(bbc.mobile.weather.R.string.getting_local_forecast, composer7);
                    long textColor = CoroutineScope.colors(composer7).secondaryText;
                    TextStyle textStyle = TypeScale.current().body;
                    // The label gets a WeightModifier of 1.0f with the flag true, the theme's
                    // secondaryText colour and the body text style; the remaining options are zero
                    // or null.
                    Label.show(text, new WeightModifier(1.0f, true), textColor, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, textStyle, composer7, 0, 0, 131064);
                    // The indicator gets 16.0f on the first padding edge of the empty modifier, a
                    // 24.0f size, the theme's progressColor and 3.0f as its third argument.
                    ProgressIndicator.show(Sizing.size(UiHelpers.withPaddingEdgesDefaults(modifier, 16.0f, 0.0f, 0.0f, 0.0f, 14), 24.0f), CoroutineScope.colors(composer7).progressColor, 3.0f, 0L, 0, 0.0f, composer7, 390, 56);
                    composer7.endNode(true);
                } else {
                    composer7.skipRemaining();
                }
                return Unit.INSTANCE;
            case 7:
                Composer composer8 = (Composer) first;
                int flags8 = ((Integer) second).intValue();
                if (composer8.shouldRender(flags8 & 1, (flags8 & 3) != 2)) {
                    // Section header titled with the localized locations-tab string.
                    SectionHeader.show(FloatUtils.getString(bbc.mobile.weather.R.string.locations_bottom_tab, composer8), composer8, 0);
                } else {
                    composer8.skipRemaining();
                }
                return Unit.INSTANCE;
            case 8:
                Composer composer9 = (Composer) first;
                int flags9 = ((Integer) second).intValue();
                if (composer9.shouldRender(flags9 & 1, (flags9 & 3) != 2)) {
                    // Search bar row that fills the width, has 8.0f of uniform padding, carries
                    // the test tag SearchBarLocation and aligns its children at the leading edge.
                    Magnitude magnitude = CoroutineScope.VERTICAL_CENTER;
                    EmptyValueSource modifier2 = modifier;
                    // Each helper wraps the value from the step before: fill width, then padding,
                    // then the test tag. The last result is what gets materialized for the row.
                    ValueSource controlBorderWidth = Sizing.fillWidth(modifier2, 1.0f);
                    ValueSource padding = UiHelpers.withUniformPadding(controlBorderWidth, 8.0f);
                    ValueSource tagged = Logger2.withTestTag(padding, "SearchBarLocation");
                    RowPolicy rowPolicy2 = RowPolicies.create(Arrangements.LEADING, magnitude, composer9, 54);
                    int keyHash2 = Long.hashCode(composer9.groupKey);
                    LocalValueMap locals2 = composer9.currentLocals();
                    ValueSource materialized2 = SourceMaterializer.materialize(composer9, tagged);
                    UiNode.COMPANION.getClass();
                    composer9.startNode();
                    if (composer9.inserting) {
                        composer9.createNode(listSerializerFactory);
                    } else {
                        composer9.reuseNode();
                    }
                    CursorUtil.update(composer9, rowPolicy2, NodeSetters.SET_POLICY);
                    CursorUtil.update(composer9, locals2, NodeSetters.SET_LOCALS);
                    CursorUtil.update(composer9, keyHash2, NodeSetters.SET_HASH);
                    CursorUtil.reconcile(composer9);
                    CursorUtil.update(composer9, materialized2, NodeSetters.SET_SOURCE);
                    // The children start again from the empty modifier rather than the row's
                    // chain, so the row's fill, padding and tag are not applied to them.
                    ValueSource valueSourceWithUniformPadding = UiHelpers.withUniformPadding(modifier2, 8.0f);
                    IconPainter painter6 = PainterResources.load(bbc.mobile.weather.R.drawable.home_search, 0, composer9);
                    ColorSet colors6 = ColorSchemes.DEFAULT;
                    // Search icon with 8.0f of uniform padding, described by the action-search
                    // string and tinted with IconIds.SEARCH_TINT.
                    IconView.draw(painter6, FloatUtils.getString(bbc.mobile.weather.R.string.action_search, composer9), valueSourceWithUniformPadding, IconIds.SEARCH_TINT, composer9, 392, 0);
                    ValueSource valueSourceWithSymmetricPadding = UiHelpers.withSymmetricPaddingDefaults(modifier2, 8.0f, 0.0f, 2);
                    String hint = FloatUtils.getString(bbc.mobile.weather.R.string.search_hint, composer9);
                    TextStyle textStyle2 = TypeScale.current().body;
                    // The hint text uses a copy of the body style with IconIds.HINT_COLOR and
                    // TextWeight.NORMAL, and 8.0f of symmetric padding.
                    Label.show(hint, valueSourceWithSymmetricPadding, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, TextStyle.copy(textStyle2, IconIds.HINT_COLOR, 0L, TextWeight.NORMAL, null, 0L, null, 0L, null, null, 16777210), composer9, 48, 0, 131068);
                    composer9.endNode(true);
                } else {
                    composer9.skipRemaining();
                }
                return Unit.INSTANCE;
            case 9:
                Composer composer10 = (Composer) first;
                int flags10 = ((Integer) second).intValue();
                if (composer10.shouldRender(flags10 & 1, (flags10 & 3) != 2)) {
                    ChannelTagsBase.render(0, composer10);
                } else {
                    composer10.skipRemaining();
                }
                return Unit.INSTANCE;
            case 10:
                Composer composer11 = (Composer) first;
                int flags11 = ((Integer) second).intValue();
                if (composer11.shouldRender(flags11 & 1, (flags11 & 3) != 2)) {
                    Label.show("", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer11, 6, 0, 262142);
                } else {
                    composer11.skipRemaining();
                }
                return Unit.INSTANCE;
            case 11:
                Composer composer12 = (Composer) first;
                int flags12 = ((Integer) second).intValue();
                if (composer12.shouldRender(flags12 & 1, (flags12 & 3) != 2)) {
                    // The title style comes from the composition's TypographyLocals entry rather
                    // than TypeScale.current(), copied with Fonts.DEFAULT.
                    TextStyle textStyle3 = TextStyle.copy(((TypographySet) composer12.readLocal(TypographyLocals.KEY)).title, 0L, 0L, null, Fonts.DEFAULT, 0L, null, 0L, null, null, 16777183);
                    ValueSource fillWidth = Sizing.fillWidth(modifier, 1.0f);
                    // The fixed title Settings fills the width and uses IconResource.PRIMARY with
                    // TextAlignment(3).
                    Label.show("Settings", fillWidth, IconResource.PRIMARY, 0L, null, 0L, new TextAlignment(3), 0L, 0, false, 0, 0, null, textStyle3, composer12, 438, 0, 130040);
                } else {
                    composer12.skipRemaining();
                }
                return Unit.INSTANCE;
            case 12:
                Composer composer13 = (Composer) first;
                Integer num = (Integer) second;
                if (composer13.shouldRender(num.intValue() & 1, (num.intValue() & 3) != 2)) {
                    // Empty full-width box: the node is created or reused and configured, but
                    // nothing is emitted between startNode and endNode(true).
                    ValueSource fillWidth2 = Sizing.fillWidth(modifier, 1.0f);
                    // The box's layout policy comes from StretchSpecs.specFor with
                    // CoroutineScope.DEFAULT_ALIGNMENT and false; variant 21 uses the same call.
                    LayoutPolicy layoutPolicy = StretchSpecs.specFor(CoroutineScope.DEFAULT_ALIGNMENT, false);
                    int keyHash3 = Long.hashCode(composer13.groupKey);
                    LocalValueMap locals3 = composer13.currentLocals();
                    ValueSource materialized3 = SourceMaterializer.materialize(composer13, fillWidth2);
                    UiNode.COMPANION.getClass();
                    composer13.startNode();
                    if (composer13.inserting) {
                        composer13.createNode(listSerializerFactory);
                    } else {
                        composer13.reuseNode();
                    }
                    CursorUtil.update(composer13, layoutPolicy, NodeSetters.SET_POLICY);
                    CursorUtil.update(composer13, locals3, NodeSetters.SET_LOCALS);
                    CursorUtil.update(composer13, keyHash3, NodeSetters.SET_HASH);
                    CursorUtil.reconcile(composer13);
                    CursorUtil.update(composer13, materialized3, NodeSetters.SET_SOURCE);
                    composer13.endNode(true);
                } else {
                    composer13.skipRemaining();
                }
                return Unit.INSTANCE;
            case 13:
                Composer composer14 = (Composer) first;
                int flags14 = ((Integer) second).intValue();
                if (composer14.shouldRender(flags14 & 1, (flags14 & 3) != 2)) {
                    // Plain label showing the sign-out trouble message. Variants 14 and 15 do the
                    // same with the failed and confirm strings, and 18 and 19 with the one-tap
                    // sign-in failure and try-again strings.
                    Label.show(FloatUtils.getString(bbc.mobile.weather.R.string.authtoolkit_trouble_sign_out, composer14), null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer14, 0, 0, 262142);
                } else {
                    composer14.skipRemaining();
                }
                return Unit.INSTANCE;
            case 14:
                Composer composer15 = (Composer) first;
                int flags15 = ((Integer) second).intValue();
                if (composer15.shouldRender(flags15 & 1, (flags15 & 3) != 2)) {
                    Label.show(FloatUtils.getString(bbc.mobile.weather.R.string.authtoolkit_failed_sign_out, composer15), null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer15, 0, 0, 262142);
                } else {
                    composer15.skipRemaining();
                }
                return Unit.INSTANCE;
            case 15:
                Composer composer16 = (Composer) first;
                int flags16 = ((Integer) second).intValue();
                if (composer16.shouldRender(flags16 & 1, (flags16 & 3) != 2)) {
                    Label.show(FloatUtils.getString(bbc.mobile.weather.R.string.authtoolkit_confirm_sign_out, composer16), null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer16, 0, 0, 262142);
                } else {
                    composer16.skipRemaining();
                }
                return Unit.INSTANCE;
            case 16:
                Composer composer17 = (Composer) first;
                int flags17 = ((Integer) second).intValue();
                if (composer17.shouldRender(flags17 & 1, (flags17 & 3) != 2)) {
                    IconPainter painter7 = PainterResources.load(bbc.mobile.weather.R.drawable.player_close, 0, composer17);
                    ColorSet colors7 = ColorSchemes.DEFAULT;
                    // Close icon described by the clear-search-query string and tinted like the
                    // search icon in variant 8.
                    IconView.draw(painter7, FloatUtils.getString(bbc.mobile.weather.R.string.clear_search_query, composer17), null, IconIds.SEARCH_TINT, composer17, 8, 4);
                } else {
                    composer17.skipRemaining();
                }
                return Unit.INSTANCE;
            case 17:
                Composer composer18 = (Composer) first;
                int flags18 = ((Integer) second).intValue();
                if (composer18.shouldRender(flags18 & 1, (flags18 & 3) != 2)) {
                    // Chevron icon held at a required size of 20.0f, with no content description.
                    ValueSource requiredSize = Sizing.requiredSize(modifier, 20.0f);
                    IconView.draw(PainterResources.load(bbc.mobile.weather.R.drawable.ic_chevron, 0, composer18), null, requiredSize, 0L, composer18, 440, 8);
                } else {
                    composer18.skipRemaining();
                }
                return Unit.INSTANCE;
            case 18:
                Composer composer19 = (Composer) first;
                int flags19 = ((Integer) second).intValue();
                if (composer19.shouldRender(flags19 & 1, (flags19 & 3) != 2)) {
                    Label.show(FloatUtils.getString(bbc.mobile.weather.R.string.authtoolkit_onetap_signin_failure_message_title, composer19), null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer19, 0, 0, 262142);
                } else {
                    composer19.skipRemaining();
                }
                return Unit.INSTANCE;
            case 19:
                Composer composer20 = (Composer) first;
                int flags20 = ((Integer) second).intValue();
                if (composer20.shouldRender(flags20 & 1, (flags20 & 3) != 2)) {
                    Label.show(FloatUtils.getString(bbc.mobile.weather.R.string.authtoolkit_please_try_again, composer20), null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer20, 0, 0, 262142);
                } else {
                    composer20.skipRemaining();
                }
                return Unit.INSTANCE;
            case 20:
                Composer composer21 = (Composer) first;
                int flags21 = ((Integer) second).intValue();
                if (!composer21.shouldRender(flags21 & 1, (flags21 & 3) != 2)) {
                    composer21.skipRemaining();
                }
                return Unit.INSTANCE;
            case 21:
                Composer composer22 = (Composer) first;
                int flags22 = ((Integer) second).intValue();
                if (composer22.shouldRender(flags22 & 1, (flags22 & 3) != 2)) {
                    // Box holding a full-size animation from a raw resource and a 25.0f progress
                    // indicator aligned with CoroutineScope.CENTER.
                    LayoutPolicy layoutPolicy2 = StretchSpecs.specFor(CoroutineScope.DEFAULT_ALIGNMENT, false);
                    int keyHash4 = Long.hashCode(composer22.groupKey);
                    LocalValueMap locals4 = composer22.currentLocals();
                    // The box itself starts from the empty modifier, while variant 12 fills the
                    // width.
                    ValueSource materialized4 = SourceMaterializer.materialize(composer22, modifier);
                    UiNode.COMPANION.getClass();
                    composer22.startNode();
                    if (composer22.inserting) {
                        composer22.createNode(listSerializerFactory);
                    } else {
                        composer22.reuseNode();
                    }
                    CursorUtil.update(composer22, layoutPolicy2, NodeSetters.SET_POLICY);
                    CursorUtil.update(composer22, locals4, NodeSetters.SET_LOCALS);
                    CursorUtil.update(composer22, keyHash4, NodeSetters.SET_HASH);
                    CursorUtil.reconcile(composer22);
                    CursorUtil.update(composer22, materialized4, NodeSetters.SET_SOURCE);
                    // The animation is emitted before the indicator, so it comes first among the
                    // box's children.
                    RoomDatabases.playAnimation(bbc.mobile.weather.R.raw.authtoolkit_meshdata_android_mobile_portrait, 48, composer22, Sizing.fillSize(modifier, 1.0f));
                    ValueSource aligned = BoxAlign.INSTANCE.align(modifier, CoroutineScope.CENTER);
                    ProgressIndicator.show(Sizing.size(aligned, 25.0f), 0L, 0.0f, 0L, 0, 0.0f, composer22, 0, 62);
                    composer22.endNode(true);
                } else {
                    composer22.skipRemaining();
                }
                return Unit.INSTANCE;
            case 22:
                Composer composer23 = (Composer) first;
                int flags23 = ((Integer) second).intValue();
                if (composer23.shouldRender(flags23 & 1, (flags23 & 3) != 2)) {
                    Tone tone = Tone.Neutral;
                    // Badge in ThemeMode.Dark with ThemedBadge.DEFAULT_CONTENT.
                    ThemedBadge.show(ThemeMode.Dark, null, ThemedBadge.DEFAULT_CONTENT, composer23, 3126, 4);
                } else {
                    composer23.skipRemaining();
                }
                return Unit.INSTANCE;
            case 23:
                Composer composer24 = (Composer) first;
                int flags24 = ((Integer) second).intValue();
                if (composer24.shouldRender(flags24 & 1, (flags24 & 3) != 2)) {
                    // Same back arrow and description as variant 0, but with a tint of 0L.
                    IconView.draw(PainterResources.load(bbc.mobile.weather.R.drawable.ic_back_arrow, 0, composer24), FloatUtils.getString(bbc.mobile.weather.R.string.common_navigate_back_cd, composer24), null, 0L, composer24, 8, 12);
                } else {
                    composer24.skipRemaining();
                }
                return Unit.INSTANCE;
            case 24:
                Composer composer25 = (Composer) first;
                int flags25 = ((Integer) second).intValue();
                if (!composer25.shouldRender(flags25 & 1, (flags25 & 3) != 2)) {
                    composer25.skipRemaining();
                }
                return Unit.INSTANCE;
            case 25:
                // In the node variants, first is the node, always cast to ValueSink, and second is
                // the value to apply. Variant 25 stores a source through setSource.
                UiNode uiNode = (UiNode) first;
                ValueSink valueSink = (ValueSink) uiNode;
                valueSink.setSource((ValueSource) second);
                return Unit.INSTANCE;
            case 26:
                UiNode uiNode2 = (UiNode) first;
                LocalScope localScope = (LocalScope) second;
                ValueSink valueSink2 = (ValueSink) uiNode2;
                // The locals are stored first. Density, direction and configuration are then read
                // from them, in that order.
                valueSink2.locals = localScope;
                NodeChain nodeChain = valueSink2.nodes;
                LocalKey densityKey = ModifierKey.DENSITY;
                LocalValueMap localValues = (LocalValueMap) localScope;
                // LocalLookup.read takes the map and a key, and its result is cast to the type the
                // sink setter expects.
                Density density = (Density) LocalLookup.read(localValues, densityKey);
                valueSink2.setDensity(density);
                LocalKey directionKey = ModifierKey.DIRECTION;
                LocalValueMap localValues2 = (LocalValueMap) localScope;
                AnimationSpec animationSpec = (AnimationSpec) LocalLookup.read(localValues2, directionKey);
                // This is a reference comparison, so the work below runs only when a different
                // direction object arrives. For example, a repeated call with the same locals
                // skips the remeasure, the layer invalidation and the chain reset.
                if (valueSink2.direction != animationSpec) {
                    valueSink2.direction = animationSpec;
                    valueSink2.onDirectionChanged();
                    // A sink with a parent asks that parent to remeasure. A root sink instead
                    // invalidates its owner view, and does neither when it has no owner.
                    ValueSink parentSink = valueSink2.parentSink();
                    if (parentSink != null) {
                        parentSink.requestRemeasure();
                    } else {
                        NodeOwner owner = valueSink2.owner;
                        if (owner != null) {
                            OwnerView ownerView = (OwnerView) owner;
                            ownerView.invalidate();
                        }
                    }
                    valueSink2.invalidateLayers();
                    // Every node from the head down the child links is reset, after the layers are
                    // invalidated.
                    for (NodeBase nodeBase = (NodeBase) nodeChain.head; nodeBase != null; nodeBase = nodeBase.child) {
                        nodeBase.reset();
                    }
                }
                valueSink2.setConfiguration((ModifierNode) LocalLookup.read(localValues2, ModifierKey.CONFIGURATION));
                // Walk the chain and notify every node that reads local values
                NodeBase nodeBase2 = (NodeBase) nodeChain.head;
                // If the head's aggregateKinds lacks bit 32768, the whole walk is skipped. The
                // head is dereferenced without a null check, so the chain must have one.
                if ((nodeBase2.aggregateKinds & 32768) != 0) {
                    while (nodeBase2 != null) {
                        // Only nodes whose own kinds carry the bit are searched; the others are
                        // passed over but still advance the walk.
                        if ((nodeBase2.kinds & 32768) != 0) {
                            // tag is a lazily created stack of pending delegates, allocated only
                            // when a delegating node has two or more matching delegates.
                            InterestCategoriesFeed tag = null;
                            NodeBase nodeBase3 = nodeBase2;
                            while (nodeBase3 != null) {
                                // A LocalConsumer is handled through its node field: an attached
                                // node is scheduled at once, while a detached one only gets
                                // needsUpdate set.
                                if (nodeBase3 instanceof LocalConsumer) {
                                    NodeBase nodeBase4 = nodeBase3.node;
                                    if (nodeBase4.attached) {
                                        LocalUpdates.schedule(nodeBase4);
                                    } else {
                                        nodeBase4.needsUpdate = true;
                                    }
                                } else if ((nodeBase3.kinds & 32768) != 0 && (nodeBase3 instanceof DelegatingNode)) {
                                    DelegatingNode delegatingNode = (DelegatingNode) nodeBase3;
                                    NodeBase nodeBase5 = delegatingNode.delegate;
                                    int count = 0;
                                    while (nodeBase5 != null) {
                                        if ((nodeBase5.kinds & 32768) != 0) {
                                            count++;
                                            // The first match replaces nodeBase3 directly, so a
                                            // single match allocates nothing. From the second
                                            // match on, the held first match and each later one go
                                            // onto the stack. Example: delegates A (bit), B (no
                                            // bit), C (bit) give count 1 at A. At C the stack is
                                            // created, A is pushed, nodeBase3 is cleared, then C
                                            // is pushed.
                                            if (count == 1) {
                                                nodeBase3 = nodeBase5;
                                            } else {
                                                InterestCategoriesFeed interestCategoriesFeed = tag;
                                                if (tag == null) {
                                                    interestCategoriesFeed = new InterestCategoriesFeed(new NodeBase[16]);
                                                }
                                                if (nodeBase3 != null) {
                                                    interestCategoriesFeed.add(nodeBase3);
                                                    nodeBase3 = null;
                                                }
                                                interestCategoriesFeed.add(nodeBase5);
                                                tag = interestCategoriesFeed;
                                            }
                                        }
                                        nodeBase5 = nodeBase5.child;
                                    }
                                    // With exactly one match the loop goes straight on with that
                                    // delegate; with zero or several, the next node is popped from
                                    // the stack.
                                    if (count == 1) {
                                        continue;
                                    }
                                }
                                // pop supplies the next pending node from tag, and the inner loop
                                // ends once nodeBase3 is null.
                                nodeBase3 = ItemKeyTag.pop(tag);
                            }
                        }
                        // The walk follows child links only while the current node's
                        // aggregateKinds still has the bit, and stops at the first node where it
                        // does not.
                        if ((nodeBase2.aggregateKinds & 32768) != 0) {
                            nodeBase2 = nodeBase2.child;
                        } else {
                            nodeBase2 = null;
                        }
                    }
                }
                return Unit.INSTANCE;
            case 27:
                UiNode uiNode3 = (UiNode) first;
                ValueSink valueSink3 = (ValueSink) uiNode3;
                // Stores the layout policy on the sink.
                valueSink3.setLayoutPolicy((LayoutPolicy) second);
                return Unit.INSTANCE;
            case 28:
                UiNode uiNode4 = (UiNode) first;
                ((Integer) second).getClass();
                ValueSink valueSink4 = (ValueSink) uiNode4;
                valueSink4.getClass();
                return Unit.INSTANCE;
            default:
                // True only when both are Boolean true; for example (true, false) gives false.
                // Because of short-circuiting, second is never cast when first is false, and a
                // null argument fails on unboxing.
                if (((Boolean) first).booleanValue() && ((Boolean) second).booleanValue()) {
                    result = true;
                }
                return Boolean.valueOf(result);
        }
    }
}
