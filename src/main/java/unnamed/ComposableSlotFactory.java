/*
 * Picks one of many small UI bodies by the kind fixed at construction and runs it behind a single
 * three-argument invoke. Kinds 0 to 2 are measure blocks: they take a measuring scope, a
 * measurable child and packed constraints, and return the layout result. The other kinds that read
 * their arguments take the composer as the second argument and, in most cases, an int of change
 * flags as the third. They emit text, indicators, spacers, boxes, images, a node or an input
 * field, then return Unit.INSTANCE. Most of them either emit their content or call skipRest,
 * depending on what shouldCompose returns.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import bbc.mobile.weather.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Composable lambda bodies, one per {@code kind}.
 */
public final class ComposableSlotFactory implements BindingFactory {

    /**
     * Selects the body that invoke runs. Values 0 to 28 have their own cases, and any other value,
     * negatives included, falls to the default sign-out label.
     */
    public final int kind;

    public ComposableSlotFactory(int kind) {
        this.kind = kind;
    }

    /**
     * Argument types depend on kind. A mismatched argument fails with ClassCastException at its
     * cast, and a null third argument fails with NullPointerException wherever it is unboxed to
     * int.
     */
    @Override
    public final Object invoke(final Object first,
                               final Object second,
                               final Object third) {

        // Shared base modifier that the size, padding and background helpers below build on.
        final ModifierFactory modifiers = ModifierFactory.INSTANCE;
        // Stays false, so each "comparison ? true : alwaysFalse" below gives the same result as
        // the comparison alone.
        boolean alwaysFalse = false;

        switch (kind) {
            case 0: {
                // Measures the child narrower by 10 on each side and places it inset.
                MeasuringScope scope = (MeasuringScope) first;
                MeasurableNode measurable = (MeasurableNode) second;
                PackedConstraints constraints = (PackedConstraints) third;
                int inset = scope.toPx(10.0F);
                long packed = constraints.value;
                // Example: if toPx(10) gives 25, total is 50 and the child is measured with
                // ConstraintsMath.offset(50, 0, packed). A child that measures 300 wide then
                // yields a layout 250 wide at its own height.
                int total = inset * 2;
                MeasuredItem item = measurable.measure(ConstraintsMath.offset(total, 0, packed));
                int height = item.height;
                // OffsetPlacement gets the single inset rather than total, along with the measured
                // item. This case passes 1 where case 1 passes 0.
                return MeasuringScope.layout(scope, item.width - total, height, new OffsetPlacement(inset, 1, item));
            }

            case 1: {
                // Measures the child shorter by 10 at top and bottom and places it inset.
                MeasuringScope scope = (MeasuringScope) first;
                MeasurableNode measurable = (MeasurableNode) second;
                PackedConstraints constraints = (PackedConstraints) third;
                int inset = scope.toPx(10.0F);
                long packed = constraints.value;
                int total = inset * 2;
                // Same arithmetic on the other axis. With an inset of 25, total is 50, so a child
                // 120 high gives a layout 70 high, and its width passes through unchanged.
                MeasuredItem item = measurable.measure(ConstraintsMath.offset(0, total, packed));
                int height = item.height - total;
                return MeasuringScope.layout(scope, item.width, height, new OffsetPlacement(inset, 0, item));
            }

            case 2: {
                MeasuringScope scope = (MeasuringScope) first;
                // Measures with the incoming constraints unchanged, and lays out at exactly the
                // child's measured width and height.
                MeasuredItem item = ((MeasurableNode) second).measure(((PackedConstraints) third).value);
                return MeasuringScope.layoutWithLines(scope, item.width, item.height, new StubLambda(19),
                        new PlacementLambda(item, 1));
            }

            case 3: {
                ContentPadding padding = (ContentPadding) first;
                ParamSource composer = (ParamSource) second;
                int flags = (Integer) third;
                // When bits 2 and 4 are both clear, the caller supplied no change information for
                // the padding. It is then derived here: 4 if changedObject reports a change, else
                // 2.
                if ((flags & 6) == 0) {
                    flags |= composer.changedObject(padding) ? 4 : 2;
                }
                // 0x13 keeps bits 1, 2 and 16, and only the value 18 (bit 2 set, bit 16 set, bit 1
                // clear) passes false. Example: incoming 16 with an unchanged padding becomes 18,
                // so the else branch runs.
                if (composer.shouldCompose(flags & 1, (flags & 0x13) != 18)) {
                    // The link handler is read up front because it is the key that decides whether
                    // the onLink callback near the end is rebuilt.
                    LinkHandler linkHandler = (LinkHandler) composer.consume(Locals.linkHandler);
                    // rememberedValue takes no key, so the three remember steps below (loader,
                    // producer, then onLink) depend on running in this same order on each pass.
                    Object loader = composer.rememberedValue();
                    EmptyMarker empty = Sentinels.EMPTY;
                    // The loader is built only while the stored value is the EMPTY sentinel, that
                    // is on the first pass, and is reused after that.
                    if (loader == empty) {
                        loader = new LoaderLambda(2, null, 2);
                        composer.updateRememberedValue(loader);
                    }
                    Function2 function = (Function2) loader;
                    Context context = (Context) composer.consume(AndroidLocals.context);
                    // The non-short-circuit | runs both changedInstance calls. The producer is
                    // rebuilt when either the loader or the context differs, or when nothing is
                    // stored yet.
                    boolean changed = composer.changedInstance(function) | composer.changedInstance(context);
                    Object producer = composer.rememberedValue();
                    if (changed || producer == empty) {
                        producer = new ProducerLambda(function, context, null);
                        composer.updateRememberedValue(producer);
                    }
                    // The producer is handed to StateFactory.produce, and the state's current
                    // value becomes the ContentModel that the field displays.
                    ContentModel value = (ContentModel) StateFactory.produce(composer, null, (Function2) producer).getValue();
                    // Full-size modifier with the caller's padding applied on top of it.
                    UiModifier modifier = PaddingModifiers.withPadding(SizeModifiers.fill(modifiers, 1.0F), padding);
                    long main = UiDefaults.colors(composer).mainColor;
                    long alt = UiDefaults.colors(composer).altColor;
                    // mainSet (built from mainColor with 2) and baseSet (built from baseColor with
                    // 0) are the defaults the checks below fall back to.
                    ColorSet mainSet = InputFields.colorSet(UiDefaults.colors(composer).mainColor, composer, 2);
                    long base = UiDefaults.colors(composer).baseColor;
                    long mainAgain = UiDefaults.colors(composer).mainColor;
                    ColorSet baseSet = InputFields.colorSet(base, composer, 0);
                    // Default-argument mask: none of these overrides apply.
                    if ((0xf0 & 1) != 0) {
                        main = ((AppPalette) composer.consume(PaletteLocals.current)).highlight;
                    }
                    if ((0xf0 & 2) != 0) {
                        PaletteLocals.contrastFor(main, composer);
                    }
                    // 0xf0 & 4 and 0xf0 & 8 are both 0, so focusedSet is mainSet and unfocusedSet
                    // is baseSet.
                    ColorSet focusedSet = (0xf0 & 4) != 0 ? InputFields.colorSet(main, composer, 2) : mainSet;
                    ColorSet unfocusedSet = (0xf0 & 8) != 0 ? InputFields.colorSet(0L, composer, 3) : baseSet;
                    LocalKey paletteKey = PaletteLocals.current;
                    // outline and surface come from the palette local, and contrast is derived
                    // from main.
                    long outline = ((AppPalette) composer.consume(paletteKey)).outline;
                    PaletteLocals.contrastFor(((AppPalette) composer.consume(paletteKey)).outline, composer);
                    ColorSet outlineSet = InputFields.colorSet(outline, composer, 0);
                    long contrast = PaletteLocals.contrastFor(main, composer);
                    long surface = ((AppPalette) composer.consume(paletteKey)).surface;
                    // main fills both the first and the fifth positions of FieldColors.
                    FieldColors colors = new FieldColors(main, focusedSet, unfocusedSet, outlineSet, main, contrast, surface);
                    TextStyleSpec body = TypeScale.get().body;
                    long fontSize = AppUi.sp(18);
                    long lineHeight = AppUi.sp(24);
                    // Copies the body style with an 18 sp font size, a 24 sp line height and
                    // STRONG weight. 16646137 is passed as copy's last argument as given.
                    TextStyleSpec inputStyle = TextStyleSpec.copy(body, 0L, fontSize, FontWeights.STRONG, null, 0L, null,
                            lineHeight, null, null, 16646137);
                    TextStyleSpec label = TypeScale.get().label;
                    // The label style fills both the second and the third positions, with the
                    // caption style fourth.
                    TextStyleSet styles = StyleSets.create(inputStyle, TypeScale.get().label, label,
                            TypeScale.get().caption, composer, 16368);
                    boolean handlerChanged = composer.changedInstance(linkHandler);
                    Object onLink = composer.rememberedValue();
                    // The link callback is rebuilt only when the handler instance changes, or on
                    // the first pass when nothing is stored.
                    if (handlerChanged || onLink == empty) {
                        onLink = new HandlerLambda(2, linkHandler);
                        composer.updateRememberedValue(onLink);
                    }
                    // value, modifier, colors, styles and onLink are the only non-null inputs the
                    // field receives.
                    InputFields.contentField(value, modifier, null, null, null, null, colors, null, null, null, null,
                            null, styles, (Function1) onLink, null, null, null, composer, 0);
                } else {
                    // When shouldCompose returns false, skipRest stands in for the whole body.
                    composer.skipRest();
                }
                return Unit.INSTANCE;
            }

            case 4: {
                ParamSource composer = (ParamSource) second;
                int flags = (Integer) third;
                // 0x11 keeps bits 1 and 16. Flags 16 give false and skip, while 0 or 17 give true
                // and draw the indicator.
                if (composer.shouldCompose(flags & 1, (flags & 0x11) != 16)) {
                    Indicators.progress(0, composer);
                } else {
                    composer.skipRest();
                }
                return Unit.INSTANCE;
            }

            // Same body as kind 4.
            case 5: {
                ParamSource composer = (ParamSource) second;
                int flags = (Integer) third;
                if (composer.shouldCompose(flags & 1, (flags & 0x11) != 16)) {
                    Indicators.progress(0, composer);
                } else {
                    composer.skipRest();
                }
                return Unit.INSTANCE;
            }

            case 6: {
                ParamSource composer = (ParamSource) second;
                int flags = (Integer) third;
                if (composer.shouldCompose(flags & 1, (flags & 0x11) != 16 ? true : alwaysFalse)) {
                    // Emits only a spacer 8 high.
                    Spacers.spacer(composer, SizeModifiers.height(modifiers, 8.0F));
                } else {
                    composer.skipRest();
                }
                return Unit.INSTANCE;
            }

            case 7: {
                ParamSource composer = (ParamSource) second;
                int flags = (Integer) third;
                if (composer.shouldCompose(flags & 1, (flags & 0x11) != 16 ? true : alwaysFalse)) {
                    // Register label in the theme's button style and onSurface color. Kind 23
                    // emits the same thing.
                    String label = ResourceText.get(R.string.authtoolkit_register, composer);
                    TextStyleSpec style = ((TypeSet) composer.consume(TypeLocals.current)).button;
                    Texts.text(label, null, ((AppPalette) composer.consume(PaletteLocals.current)).onSurface, 0L, null,
                            0L, null, 0L, 0, false, 0, 0, null, style, composer, 0, 0, 131066);
                } else {
                    composer.skipRest();
                }
                return Unit.INSTANCE;
            }

            case 8: {
                SurfaceScope surface = (SurfaceScope) first;
                ParamSource composer = (ParamSource) second;
                int flags = (Integer) third;
                // Same flag derivation as kind 3, here keyed on the surface scope.
                if ((flags & 6) == 0) {
                    flags |= composer.changedObject(surface) ? 4 : 2;
                }
                if (composer.shouldCompose(flags & 1, (flags & 0x13) != 18)) {
                    // The modifier is built inside out. It applies symmetric padding of 0 and
                    // handleGap, then full width, then a height of handleHeight, then the surface
                    // color painted in the pill shape.
                    Boxes.box(ModifierOps.background(SizeModifiers.height(SizeModifiers.fillWidth(
                            PaddingModifiers.paddingSymmetric(modifiers, 0.0F, Dimens.handleGap, 1), 1.0F),
                            Dimens.handleHeight), surface.color, ShapeTokens.pill), composer, 0);
                } else {
                    composer.skipRest();
                }
                return Unit.INSTANCE;
            }

            case 9: {
                ParamSource composer = (ParamSource) second;
                int flags = (Integer) third;
                if (composer.shouldCompose(flags & 1, (flags & 0x11) != 16 ? true : alwaysFalse)) {
                    // OK label with default styling. Kind 28 emits the same thing.
                    Texts.text(ResourceText.get(R.string.authtoolkit_ok, composer), null, 0L, 0L, null, 0L, null, 0L,
                            0, false, 0, 0, null, null, composer, 0, 0, 262142);
                } else {
                    composer.skipRest();
                }
                return Unit.INSTANCE;
            }

            case 10: {
                ParamSource composer = (ParamSource) second;
                int flags = (Integer) third;
                if (composer.shouldCompose(flags & 1, (flags & 0x11) != 16 ? true : alwaysFalse)) {
                    // Cancel label taken from resources. Kind 20 uses a literal "Cancel" instead.
                    Texts.text(ResourceText.get(R.string.authtoolkit_cancel, composer), null, 0L, 0L, null, 0L, null,
                            0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142);
                } else {
                    composer.skipRest();
                }
                return Unit.INSTANCE;
            }

            case 11: {
                ParamSource composer = (ParamSource) second;
                int flags = (Integer) third;
                if (composer.shouldCompose(flags & 1, (flags & 0x11) != 16 ? true : alwaysFalse)) {
                    String label = ResourceText.get(R.string.authtoolkit_create_profile, composer);
                    TextStyleSpec style = ((TypeSet) composer.consume(TypeLocals.current)).button;
                    // Create-profile label, using the palette's link color rather than onSurface.
                    Texts.text(label, null, ((AppPalette) composer.consume(PaletteLocals.current)).link, 0L, null, 0L,
                            null, 0L, 0, false, 0, 0, null, style, composer, 0, 0, 131066);
                } else {
                    composer.skipRest();
                }
                return Unit.INSTANCE;
            }

            case 12: {
                // Kinds 12, 13 and 19 ignore their arguments and emit nothing.
                return Unit.INSTANCE;
            }

            case 13: {
                return Unit.INSTANCE;
            }

            case 14: {
                ParamSource composer = (ParamSource) second;
                int flags = (Integer) third;
                if (composer.shouldCompose(flags & 1, (flags & 0x11) != 16 ? true : alwaysFalse)) {
                    // Kinds 14 to 18 differ only in the header string passed to
                    // CreditsText.header.
                    CreditsText.header("-- Product Management Team --", composer, 6);
                } else {
                    composer.skipRest();
                }
                return Unit.INSTANCE;
            }

            case 15: {
                ParamSource composer = (ParamSource) second;
                int flags = (Integer) third;
                if (composer.shouldCompose(flags & 1, (flags & 0x11) != 16 ? true : alwaysFalse)) {
                    CreditsText.header("-- Development Team --", composer, 6);
                } else {
                    composer.skipRest();
                }
                return Unit.INSTANCE;
            }

            case 16: {
                ParamSource composer = (ParamSource) second;
                int flags = (Integer) third;
                if (composer.shouldCompose(flags & 1, (flags & 0x11) != 16 ? true : alwaysFalse)) {
                    CreditsText.header("-- Testing Team --", composer, 6);
                } else {
                    composer.skipRest();
                }
                return Unit.INSTANCE;
            }

            case 17: {
                ParamSource composer = (ParamSource) second;
                int flags = (Integer) third;
                if (composer.shouldCompose(flags & 1, (flags & 0x11) != 16 ? true : alwaysFalse)) {
                    CreditsText.header("-- User Experience Team --", composer, 6);
                } else {
                    composer.skipRest();
                }
                return Unit.INSTANCE;
            }

            case 18: {
                ParamSource composer = (ParamSource) second;
                int flags = (Integer) third;
                if (composer.shouldCompose(flags & 1, (flags & 0x11) != 16 ? true : alwaysFalse)) {
                    CreditsText.header("-- Alumni Team --", composer, 6);
                } else {
                    composer.skipRest();
                }
                return Unit.INSTANCE;
            }

            case 19: {
                return Unit.INSTANCE;
            }

            case 20: {
                ParamSource composer = (ParamSource) second;
                int flags = (Integer) third;
                if (composer.shouldCompose(flags & 1, (flags & 0x11) != 16 ? true : alwaysFalse)) {
                    // Passes 6 where the resource-based labels pass 0.
                    Texts.text("Cancel", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0,
                            262142);
                } else {
                    composer.skipRest();
                }
                return Unit.INSTANCE;
            }

            case 21: {
                SlotItem slot = (SlotItem) first;
                ParamSource composer = (ParamSource) second;
                int flags = (Integer) third;
                // Same flag derivation as kind 3, keyed on the slot.
                if ((flags & 6) == 0) {
                    flags |= composer.changedObject(slot) ? 4 : 2;
                }
                if (composer.shouldCompose(flags & 1, (flags & 0x13) != 18)) {
                    // Kinds 21 and 22 both render slot.value, through Widgets.section and
                    // AppUi.item respectively.
                    Widgets.section(slot.value, composer, 0);
                } else {
                    composer.skipRest();
                }
                return Unit.INSTANCE;
            }

            case 22: {
                SlotItem slot = (SlotItem) first;
                ParamSource composer = (ParamSource) second;
                int flags = (Integer) third;
                if ((flags & 6) == 0) {
                    flags |= composer.changedObject(slot) ? 4 : 2;
                }
                if (composer.shouldCompose(flags & 1, (flags & 0x13) != 18)) {
                    AppUi.item(slot.value, composer, 0);
                } else {
                    composer.skipRest();
                }
                return Unit.INSTANCE;
            }

            case 23: {
                ParamSource composer = (ParamSource) second;
                int flags = (Integer) third;
                if (composer.shouldCompose(flags & 1, (flags & 0x11) != 16 ? true : alwaysFalse)) {
                    String label = ResourceText.get(R.string.authtoolkit_register, composer);
                    TextStyleSpec style = ((TypeSet) composer.consume(TypeLocals.current)).button;
                    Texts.text(label, null, ((AppPalette) composer.consume(PaletteLocals.current)).onSurface, 0L, null,
                            0L, null, 0L, 0, false, 0, 0, null, style, composer, 0, 0, 131066);
                } else {
                    composer.skipRest();
                }
                return Unit.INSTANCE;
            }

            case 24: {
                ParamSource composer = (ParamSource) second;
                int flags = (Integer) third;
                if (composer.shouldCompose(flags & 1, (flags & 0x11) != 16 ? true : alwaysFalse)) {
                    String label = ResourceText.get(R.string.authtoolkit_signin, composer);
                    TextStyleSpec style = ((TypeSet) composer.consume(TypeLocals.current)).button;
                    // Sign-in uses the fixed SIGN_IN_COLOR and passes 384 where the other button
                    // labels pass 0.
                    Texts.text(label, null, IconResource.SIGN_IN_COLOR, 0L, null, 0L, null, 0L, 0, false, 0, 0, null,
                            style, composer, 384, 0, 131066);
                } else {
                    composer.skipRest();
                }
                return Unit.INSTANCE;
            }

            case 25: {
                // Player image, or a placeholder when no bitmap is loaded.
                Bitmap bitmap = (Bitmap) first;
                ParamSource composer = (ParamSource) second;
                // This body has no shouldCompose check and never reads the third argument, so it
                // always emits one of the two images.
                AlignmentSpec center = UiDefaults.CENTER;
                ScaleMode crop = Scales.CROP;
                // Each branch opens its own group with a distinct key and closes it with
                // end(false). Those start and end calls must stay paired inside the branch.
                if (bitmap == null) {
                    composer.startGroup(-582282070);
                    Images.image(Widgets.painter(R.drawable.player_placeholder, 0, composer), null,
                            SizeModifiers.fill(modifiers, 1.0F), center, crop, 0.0F, null, composer, 28088, 96);
                    composer.end(false);
                } else {
                    composer.startGroup(-581972380);
                    // The loaded bitmap is cropped to fill and carries the "Player Image"
                    // description, while the placeholder passes null in that position.
                    Images.bitmapImage(new BitmapWrapper(bitmap),
                            AccessibilityTags.describe(SizeModifiers.fill(modifiers, 1.0F), "Player Image"), crop,
                            composer, 28080, 224);
                    composer.end(false);
                }
                return Unit.INSTANCE;
            }

            case 26: {
                // Emits an empty fixed-size box node.
                ParamSource composer = (ParamSource) second;
                int flags = (Integer) third;
                if (composer.shouldCompose(flags & 1, (flags & 0x11) != 16)) {
                    ShapeSpec shape = ((ThemeShapes) composer.consume(ShapeLocals.current)).small;
                    UiModifier sized = SizeModifiers.size(modifiers, 46.0F);
                    LayoutPolicy policy = Boxes.policy(UiDefaults.TOP_START, false);
                    // The key hash, the locals and the materialized modifier are all read before
                    // startNode and written into the node after it.
                    int keyHash = Long.hashCode(composer.compoundKeyHash);
                    LocalMap locals = composer.currentLocals();
                    UiModifier materialized = ModifierOps.materialize(composer, sized);
                    // A new layout node is created only while inserting, and the existing node is
                    // used otherwise. end(true) closes the node that startNode opened.
                    composer.startNode();
                    if (composer.inserting) {
                        composer.createNode(NodeFactories.LAYOUT_NODE);
                    } else {
                        composer.useNode();
                    }
                    NodeUpdates.set(composer, policy, NodeSetters.SET_POLICY);
                    NodeUpdates.set(composer, locals, NodeSetters.SET_LOCALS);
                    NodeUpdates.set(composer, keyHash, NodeSetters.SET_KEY_HASH);
                    NodeUpdates.applyKeyHash(composer);
                    NodeUpdates.set(composer, materialized, NodeSetters.SET_MODIFIER);
                    composer.end(true);
                } else {
                    composer.skipRest();
                }
                return Unit.INSTANCE;
            }

            case 27: {
                ParamSource composer = (ParamSource) second;
                // No flags check here, so this fallback text is always emitted, with 6 where the
                // other labels pass 0.
                Texts.text("Unknown route", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 6,
                        0, 262142);
                return Unit.INSTANCE;
            }

            case 28: {
                ParamSource composer = (ParamSource) second;
                int flags = (Integer) third;
                if (composer.shouldCompose(flags & 1, (flags & 0x11) != 16 ? true : alwaysFalse)) {
                    Texts.text(ResourceText.get(R.string.authtoolkit_ok, composer), null, 0L, 0L, null, 0L, null, 0L,
                            0, false, 0, 0, null, null, composer, 0, 0, 262142);
                } else {
                    composer.skipRest();
                }
                return Unit.INSTANCE;
            }

            default: {
                ParamSource composer = (ParamSource) second;
                int flags = (Integer) third;
                // Any kind without its own case, including negatives and values above 28, ends
                // here and shows the global sign-out label.
                if (composer.shouldCompose(flags & 1, (flags & 0x11) != 16 ? true : alwaysFalse)) {
                    Texts.text(ResourceText.get(R.string.authtoolkit_global_sign_out, composer), null, 0L, 0L, null,
                            0L, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142);
                } else {
                    composer.skipRest();
                }
                return Unit.INSTANCE;
            }

        }
    }
}
