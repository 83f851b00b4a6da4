/*
 * Emits one element of a composed screen, with kind choosing it: an icon in a 24-unit box, a label
 * with remembered semantics, a label tagged with a "_Setting" suffix, or a bare icon. The first
 * parameter is the composer and the second an Integer flag word. Every branch first asks the
 * composer whether it must run and otherwise skips to the end of its group. level is passed as the
 * resource id to ResourceStrings.stringFor and PainterResources.load.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ScreenContentLambda3 implements Function2 {
    public final int kind;
    public final String label;
    public final int level;

    /**
     * Parameters come in the order level, kind, label, unlike the field order, so callers must
     * pass the resource id first.
     */
    public ScreenContentLambda3(int level, int kind, String str) {
        this.kind = kind;
        this.level = level;
        this.label = str;
    }

    @Override
    // kotlin.jvm.functions.Function2
    public final Object invoke(Object second, Object first) {
        BaseModifier baseModifier = BaseModifier.INSTANCE;
        switch (this.kind) {
            case 0:
                ParamSource paramSource = (ParamSource) second;
                int intValue = ((Integer) first).intValue();
                // The flag's lowest bit, and whether its low two bits differ from 2, decide
                // whether this group runs. For a flag of 2 the composer gets 0 and false; for 3 it
                // gets 1 and true. When it declines, skipToGroupEnd keeps what the group produced
                // last time.
                if (!paramSource.shouldExecute(intValue & 1, (intValue & 3) != 2)) {
                    paramSource.skipToGroupEnd();
                    break;
                } else {
                    UiModifier paddingValues = SizeModifiers.size(baseModifier, 24.0f);
                    LayoutPolicy video = StretchSpecs.specFor(TimerHolder.DEFAULT, false);
                    int hashCode = Long.hashCode(paramSource.compoundKeyHash);
                    LocalsMap scope = paramSource.currentLocals();
                    UiModifier then = ModifierMaterializer.materialize(paramSource, paddingValues);
                    NodeFactory.COMPANION.getClass();
                    // startReusableNode must come before the node is created or reused. While
                    // inserting, a fresh node is built from ValueSink.CONSTRUCTOR; otherwise the
                    // existing node is taken over.
                    paramSource.startReusableNode();
                    if (paramSource.inserting) {
                        paramSource.createNode(ValueSink.CONSTRUCTOR);
                    } else {
                        paramSource.useNode();
                    }
                    // Measure policy, locals and key hash are set and applied before the modifier,
                    // and the icon is emitted inside the node before endGroup closes it.
                    NodeUpdater.set(paramSource, video, NodeSetters.SET_MEASURE_POLICY);
                    NodeUpdater.set(paramSource, scope, NodeSetters.SET_LOCALS);
                    NodeUpdater.set(paramSource, hashCode, NodeSetters.SET_KEY_HASH);
                    NodeUpdater.applyPending(paramSource);
                    NodeUpdater.set(paramSource, then, NodeSetters.SET_MODIFIER);
                    IconView.show(PainterResources.load(this.level, 0, paramSource), this.label, null, 0L, paramSource, 8, 12);
                    paramSource.endGroup(true);
                    break;
                }
            case 1:
                ParamSource paramSource2 = (ParamSource) second;
                int intValue2 = ((Integer) first).intValue();
                if (!paramSource2.shouldExecute(intValue2 & 1, (intValue2 & 3) != 2)) {
                    paramSource2.skipToGroupEnd();
                    break;
                } else {
                    String text = ResourceStrings.stringFor(this.level, paramSource2);
                    LabelStyle style = ThemeStyles.current().body;
                    boolean changed = paramSource2.changed(this.label);
                    Object semanticsBlock = paramSource2.rememberedValue();
                    // The semantics block is rebuilt only when label changed or the slot is still
                    // empty, so an unchanged label reuses the remembered LabelSemantics.
                    if (changed || semanticsBlock == SlotSentinel.EMPTY) {
                        semanticsBlock = new LabelSemantics(this.label, 0);
                        paramSource2.updateRememberedValue(semanticsBlock);
                    }
                    // The tag passed to Logger2.withTag is the resource string looked up a second
                    // time, and the visible text comes from the earlier lookup.
                    LabelText.show(text, Logger2.withTag(SemanticsModifiers.semantics(baseModifier, false, (Function1) semanticsBlock), String.valueOf(ResourceStrings.stringFor(this.level, paramSource2))), 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, style, paramSource2, 0, 0, 131068);
                    break;
                }
            case 2:
                ParamSource paramSource3 = (ParamSource) second;
                int intValue3 = ((Integer) first).intValue();
                if (!paramSource3.shouldExecute(intValue3 & 1, (intValue3 & 3) != 2)) {
                    paramSource3.skipToGroupEnd();
                    break;
                } else {
                    LabelStyle style2 = ThemeStyles.current().body;
                    // Here label is the visible text, and the tag is the resource string plus
                    // "_Setting".
                    LabelText.show(this.label, Logger2.withTag(baseModifier, ResourceStrings.stringFor(this.level, paramSource3) + "_Setting"), 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, style2, paramSource3, 0, 0, 131068);
                    break;
                }
            default:
                ParamSource paramSource4 = (ParamSource) second;
                int intValue4 = ((Integer) first).intValue();
                if (!paramSource4.shouldExecute(intValue4 & 1, (intValue4 & 3) != 2)) {
                    paramSource4.skipToGroupEnd();
                    break;
                } else {
                    IconView.show(PainterResources.load(this.level, 0, paramSource4), this.label, null, 0L, paramSource4, 8, 12);
                    break;
                }
        }
        return Unit.INSTANCE;
    }
}
