/*
 * Packs many small two-argument callbacks into one Function2, and the kind given at construction
 * picks which body invoke runs. Kinds 0 to 9 push a value onto the View that
 * TrySendAbsentKt.viewOf finds for a ValueSink, and kinds 11 and 12 join text pieces with commas.
 * Most kinds from 13 upward take a SlotComposer plus an int of flags, and either emit UI or skip
 * their group. The dialog kinds 21 and 22 create instances of this same class (kinds 23 and 24)
 * and remember them in the composer as callbacks.
 */
package unnamed;

import android.view.View;

import bbc.mobile.weather.R;

import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * An unknown kind is not rejected: any value outside 0 to 28 runs the default branch and draws the
 * share icon.
 */
public final class ComposeSlotFunction implements Function2 {
    /**
     * Fixed for the life of the object, so every invoke call on one instance runs the same branch.
     */
    public final int kind;

    public ComposeSlotFunction(int i) {
        this.kind = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object first, Object second) {
        int kind = this.kind;
        // These three are read up front but used only by some kinds: EMPTY marks a composer slot
        // with nothing remembered yet, ADAPTER feeds the dialogs in kinds 21 and 22, and the
        // modifier companion starts the modifier chains in kinds 21, 22, 25 and 28.
        EmptyMarker emptyMarker = ComposerStatics.EMPTY;
        DialogAdapter dialogAdapter = AdapterHolder.ADAPTER;
        ModifierCompanion modifier = ModifierCompanion.INSTANCE;
        // Each kind is a separate lambda body sharing this one class.
        switch (kind) {
            case 0: {
                ValueSink valueSink = (ValueSink) first;
                ScreenDensity density = (ScreenDensity) second;
                // viewOf resolves the View behind the sink; kinds 0 to 9 all go through it and
                // differ in which setter receives the second argument.
                TrySendAbsentKt.viewOf(valueSink).setDensity(density);
                return Unit.INSTANCE;
            }
            case 1: {
                ValueSink valueSink = (ValueSink) first;
                LifecycleHost lifecycleOwner = (LifecycleHost) second;
                TrySendAbsentKt.viewOf(valueSink).setLifecycleOwner(lifecycleOwner);
                return Unit.INSTANCE;
            }
            case 2: {
                ValueSink valueSink = (ValueSink) first;
                SavedStateHost savedStateRegistryOwner = (SavedStateHost) second;
                TrySendAbsentKt.viewOf(valueSink).setSavedStateRegistryOwner(savedStateRegistryOwner);
                return Unit.INSTANCE;
            }
            case 3: {
                ValueSink valueSink = (ValueSink) first;
                LayoutDirectionMode directionMode = (LayoutDirectionMode) second;
                View viewOf = TrySendAbsentKt.viewOf(valueSink);
                int ordinal = directionMode.ordinal();
                // Ordinal 0 maps to left-to-right, 1 to right-to-left.
                int direction = 0;
                if (ordinal != 0) {
                    if (ordinal != 1) {
                        // An ordinal above 1 goes to unexpectedBranch and leaves the view's
                        // direction untouched.
                        BranchErrors.unexpectedBranch();
                        return null;
                    }
                    direction = 1;
                }
                // 0 and 1 match Android's View.LAYOUT_DIRECTION_LTR and View.LAYOUT_DIRECTION_RTL.
                viewOf.setLayoutDirection(direction);
                return Unit.INSTANCE;
            }
            case 4: {
                ValueSink valueSink = (ValueSink) first;
                Function1 function1 = (Function1) second;
                TrySendAbsentKt.viewOf(valueSink).setResetBlock(function1);
                return Unit.INSTANCE;
            }
            case 5: {
                ValueSink valueSink = (ValueSink) first;
                Function1 function1 = (Function1) second;
                TrySendAbsentKt.viewOf(valueSink).setUpdateBlock(function1);
                return Unit.INSTANCE;
            }
            case 6: {
                ValueSink valueSink = (ValueSink) first;
                Function1 function1 = (Function1) second;
                TrySendAbsentKt.viewOf(valueSink).setReleaseBlock(function1);
                return Unit.INSTANCE;
            }
            case 7: {
                // Kinds 7 and 8 call the same setters as kinds 5 and 6, so either number gives the
                // same effect.
                ValueSink valueSink = (ValueSink) first;
                Function1 function1 = (Function1) second;
                TrySendAbsentKt.viewOf(valueSink).setUpdateBlock(function1);
                return Unit.INSTANCE;
            }
            case 8: {
                ValueSink valueSink = (ValueSink) first;
                Function1 function1 = (Function1) second;
                TrySendAbsentKt.viewOf(valueSink).setReleaseBlock(function1);
                return Unit.INSTANCE;
            }
            case 9: {
                ValueSink valueSink = (ValueSink) first;
                ModifierChain modifierChain = (ModifierChain) second;
                TrySendAbsentKt.viewOf(valueSink).setModifier(modifierChain);
                return Unit.INSTANCE;
            }
            case 10: {
                SlotScope slotScope = (SlotScope) first;
                ((Integer) second).getClass();
                // getClass on each argument acts as a null check that throws NullPointerException;
                // neither value affects the result, which is always SlotDefaults.create(null, 3).
                slotScope.getClass();
                return SlotDefaults.create(null, 3);
            }
            case 11: {
                String str = (String) first;
                CoroutineContext.Element element = (CoroutineContext.Element) second;
                str.getClass();
                element.getClass();
                // An empty accumulator gets no separator, so if this kind is applied as a fold
                // step starting from "" over elements A then B, it yields "A" and then "A, B".
                if (str.length() == 0) {
                    return element.toString();
                }
                return new StringBuilder(str).append(", ").append(element).toString();
            }
            case 12: {
                StringBuilder sb = (StringBuilder) first;
                TextPart textPart = (TextPart) second;
                // A separator is added only once the builder holds more than one character, so a
                // builder of length 0 or 1 takes its first part bare; from "[" adding x then y
                // gives "[x" and then "[x, y".
                if (sb.length() > 1) {
                    sb.append(", ");
                }
                return sb.append(textPart);
            }
            case 13: {
                SlotComposer composer = (SlotComposer) first;
                int intValue = ((Integer) second).intValue();
                // shouldExecute gets bit 0 of the flags and whether the low two bits differ from
                // 2: flags 2 give (0, false) and flags 3 give (1, true). When it answers false the
                // body is skipped with skipToGroupEnd, and every composer-taking kind below
                // follows the same rule.
                if (composer.shouldExecute(intValue & 1, (intValue & 3) != 2)) {
                    // The text shows this string resource with 16 in the third padding argument
                    // and a style built from the current theme's text colour and the TimerHolder
                    // colours.
                    String stringResource = SerializationUtils.stringResource(R.string.account_item_link_description, composer);
                    TextStyleSpec withColors = TextStyleSpec.create(ThemeHolder.current().textColor, TimerHolder.current(composer).colors, 0L, null, null, 0L, null, 0L, null, null, 16777214);
                    TextCompose.text(stringResource, UiHelpers.withPaddingEdgesDefaults(ModifierCompanion.INSTANCE, 0.0f, 0.0f, 16.0f, 0.0f, 11), 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, withColors, composer, 48, 0, 131068);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            case 14: {
                SlotComposer composer = (SlotComposer) first;
                int intValue = ((Integer) second).intValue();
                // Draws nothing and only obeys the skip request; kinds 15, 19 and 20 behave the
                // same way.
                if (!composer.shouldExecute(intValue & 1, (intValue & 3) != 2)) {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            case 15: {
                SlotComposer composer = (SlotComposer) first;
                int intValue = ((Integer) second).intValue();
                if (!composer.shouldExecute(intValue & 1, (intValue & 3) != 2)) {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            case 16: {
                SlotComposer composer = (SlotComposer) first;
                int intValue = ((Integer) second).intValue();
                if (composer.shouldExecute(intValue & 1, (intValue & 3) != 2)) {
                    IconPainter painter = PainterLoader.painterResource(R.drawable.authtoolkit_bbc_logo, 0, composer);
                    // The tint is read from LocalContentColor at this point, so the logo takes
                    // whatever content colour the enclosing composition provides.
                    long contentColor = ((ColorValue) composer.consume(ContentColors.LocalContentColor)).value;
                    // The content description here is a literal, not a string resource as in the
                    // other icon kinds.
                    ImageComposables.image(painter, "Contoso Logo", null, null, null, 0.0f, new Shader2(contentColor, 5), composer, 56, 60);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            case 17: {
                SlotComposer composer = (SlotComposer) first;
                int intValue = ((Integer) second).intValue();
                if (composer.shouldExecute(intValue & 1, (intValue & 3) != 2)) {
                    // Kinds 17 and 18 differ only in which dialog string resource they show.
                    TextCompose.text(SerializationUtils.stringResource(R.string.authtoolkit_autosignin_dialog_title, composer), null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            case 18: {
                SlotComposer composer = (SlotComposer) first;
                int intValue = ((Integer) second).intValue();
                if (composer.shouldExecute(intValue & 1, (intValue & 3) != 2)) {
                    TextCompose.text(SerializationUtils.stringResource(R.string.authtoolkit_autosignin_dialog_body, composer), null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            case 19: {
                SlotComposer composer = (SlotComposer) first;
                int intValue = ((Integer) second).intValue();
                if (!composer.shouldExecute(intValue & 1, (intValue & 3) != 2)) {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            case 20: {
                SlotComposer composer = (SlotComposer) first;
                int intValue = ((Integer) second).intValue();
                if (!composer.shouldExecute(intValue & 1, (intValue & 3) != 2)) {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            case 21: {
                SlotComposer composer = (SlotComposer) first;
                int intValue = ((Integer) second).intValue();
                if (composer.shouldExecute(intValue & 1, (intValue & 3) != 2)) {
                    // Dialog state, content and modifier are rebuilt on every run, while the
                    // callbacks below are stored in the composer.
                    DialogState dialogState = new DialogState(false, false, 1, dialogAdapter);
                    DialogContent dialogContent = new DialogContent(null, null, 7);
                    ModifierChain sizedModifier = SizeModifiers.alpha(SizeModifiers.widthIn(modifier, 300.0f, 1), 1.0f);
                    // Each rememberedValue call reads the next stored slot in order, so the five
                    // lookups must keep this order between runs. On the first run each slot holds
                    // EMPTY and a new callback is stored; later runs get that same object back
                    // instead of a fresh one.
                    Object textCallback = composer.rememberedValue();
                    if (textCallback == emptyMarker) {
                        // Kind 23 ignores both strings, so this text callback has no effect.
                        textCallback = new ComposeSlotFunction(23);
                        composer.updateRemembered(textCallback);
                    }
                    Function2 function2 = (Function2) textCallback;
                    Object firstAction = composer.rememberedValue();
                    if (firstAction == emptyMarker) {
                        firstAction = new ActionSlot(0);
                        composer.updateRemembered(firstAction);
                    }
                    Function0 firstFunction = (Function0) firstAction;
                    Object secondAction = composer.rememberedValue();
                    if (secondAction == emptyMarker) {
                        secondAction = new ActionSlot(1);
                        composer.updateRemembered(secondAction);
                    }
                    Function0 secondFunction = (Function0) secondAction;
                    Object thirdAction = composer.rememberedValue();
                    if (thirdAction == emptyMarker) {
                        thirdAction = new ActionSlot(2);
                        composer.updateRemembered(thirdAction);
                    }
                    Function0 thirdFunction = (Function0) thirdAction;
                    Object contentSlot = composer.rememberedValue();
                    if (contentSlot == emptyMarker) {
                        contentSlot = new ComposableSlotFactory(13);
                        composer.updateRemembered(contentSlot);
                    }
                    DialogComposables.showDialog(dialogState, dialogContent, function2, firstFunction, secondFunction, thirdFunction, sizedModifier, (ContentSlot) contentSlot, composer, 14380416);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            case 22: {
                SlotComposer composer = (SlotComposer) first;
                int intValue = ((Integer) second).intValue();
                if (composer.shouldExecute(intValue & 1, (intValue & 3) != 2)) {
                    DialogState dialogState = new DialogState(false, false, 1, dialogAdapter);
                    // Unlike kind 21, the content carries a DialogButton with an empty label, the
                    // actions mix ActionSlot 3 with ActionLambda 28 and 29, and the content slot
                    // factory is 12.
                    LabelText labelText = new LabelText("");
                    DialogButton dialogButton = new DialogButton(true, labelText);
                    DialogContent dialogContent = new DialogContent(dialogButton, null, 6);
                    ModifierChain sizedModifier = SizeModifiers.alpha(SizeModifiers.widthIn(modifier, 300.0f, 1), 1.0f);
                    // The same ordered remember steps as kind 21 apply here; kind 24 also discards
                    // its strings.
                    Object textCallback = composer.rememberedValue();
                    if (textCallback == emptyMarker) {
                        textCallback = new ComposeSlotFunction(24);
                        composer.updateRemembered(textCallback);
                    }
                    Function2 function2 = (Function2) textCallback;
                    Object firstAction = composer.rememberedValue();
                    if (firstAction == emptyMarker) {
                        firstAction = new ActionSlot(3);
                        composer.updateRemembered(firstAction);
                    }
                    Function0 firstFunction = (Function0) firstAction;
                    Object secondAction = composer.rememberedValue();
                    if (secondAction == emptyMarker) {
                        secondAction = new ActionLambda(28);
                        composer.updateRemembered(secondAction);
                    }
                    Function0 secondFunction = (Function0) secondAction;
                    Object thirdAction = composer.rememberedValue();
                    if (thirdAction == emptyMarker) {
                        thirdAction = new ActionLambda(29);
                        composer.updateRemembered(thirdAction);
                    }
                    Function0 thirdFunction = (Function0) thirdAction;
                    Object contentSlot = composer.rememberedValue();
                    if (contentSlot == emptyMarker) {
                        contentSlot = new ComposableSlotFactory(12);
                        composer.updateRemembered(contentSlot);
                    }
                    DialogComposables.showDialog(dialogState, dialogContent, function2, firstFunction, secondFunction, thirdFunction, sizedModifier, (ContentSlot) contentSlot, composer, 14380416);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            case 23: {
                // The casts still run, so a non-String argument throws ClassCastException even
                // though neither value is used.
                String firstText = (String) first;
                String secondText = (String) second;
                return Unit.INSTANCE;
            }
            case 24: {
                String firstText = (String) first;
                String secondText = (String) second;
                return Unit.INSTANCE;
            }
            case 25: {
                SlotComposer composer = (SlotComposer) first;
                int intValue = ((Integer) second).intValue();
                if (composer.shouldExecute(intValue & 1, (intValue & 3) != 2)) {
                    // The icon is sized 110 wide by 48 high with padding 8 and the shared
                    // Palette.iconTint, and it has no content description.
                    IconPainter painter = PainterLoader.painterResource(R.drawable.home_bbc_blocks, 0, composer);
                    ColorValue defaultColor = ColorDefaults.DEFAULT;
                    long tint = Palette.iconTint;
                    IconComposables.icon(painter, null, UiHelpers.withPadding(SizeModifiers.height(SizeModifiers.width(modifier, 110.0f), 48.0f), 8.0f), tint, composer, 440, 0);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            case 26: {
                SlotComposer composer = (SlotComposer) first;
                int intValue = ((Integer) second).intValue();
                if (composer.shouldExecute(intValue & 1, (intValue & 3) != 2)) {
                    IconPainter painter = PainterLoader.painterResource(R.drawable.ic_back_arrow, 0, composer);
                    ColorValue defaultColor = ColorDefaults.DEFAULT;
                    long tint = Palette.iconTint;
                    // Unlike kind 25, the back arrow gets a content description from a string
                    // resource and no modifier.
                    IconComposables.icon(painter, SerializationUtils.stringResource(R.string.common_navigate_back_cd, composer), null, tint, composer, 8, 4);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            case 27: {
                SlotComposer composer = (SlotComposer) first;
                int intValue = ((Integer) second).intValue();
                if (composer.shouldExecute(intValue & 1, (intValue & 3) != 2)) {
                    // Shows the discover tab's label through the shared bottom tab label
                    // composable.
                    TabBarComposables.bottomTabLabel(SerializationUtils.stringResource(R.string.discover_bottom_tab, composer), composer, 0);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            case 28: {
                SlotComposer composer = (SlotComposer) first;
                int intValue = ((Integer) second).intValue();
                if (composer.shouldExecute(intValue & 1, (intValue & 3) != 2)) {
                    // FloatingContainer receives the bare modifier companion, with no size or
                    // padding added here.
                    StretchSpecs.FloatingContainer(modifier, composer, 6);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            default: {
                SlotComposer composer = (SlotComposer) first;
                int intValue = ((Integer) second).intValue();
                if (composer.shouldExecute(intValue & 1, (intValue & 3) != 2)) {
                    // The share icon uses IconResource.defaultTint rather than Palette.iconTint,
                    // with a string resource as its description.
                    IconPainter painter = PainterLoader.painterResource(R.drawable.home_share, 0, composer);
                    long defaultTint = IconResource.defaultTint;
                    IconComposables.icon(painter, SerializationUtils.stringResource(R.string.home_screen_share_cd, composer), null, defaultTint, composer, 3080, 4);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
