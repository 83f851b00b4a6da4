/*
 * Supplies box measure policies and a container node that uses the default one. Policies for nine
 * fixed aligners are built once per flag value and looked up by aligner; any other aligner gets a
 * fresh policy. FloatingContainer emits a single node through the composer. applyScrollAnimation
 * places a child by its own alignment or a fallback.
 */
package unnamed;

public abstract class StretchSpecs {
    public static final PolicyMap enabledSpecMap = createSpecMap(true);
    public static final PolicyMap disabledSpecMap = createSpecMap(false);
    public static final BoxPolicy defaultSpec = BoxPolicy.defaultInstance;

    public static final void FloatingContainer(LayoutDecoration decoration, ParamSource composer, int changed) {
        composer.startRestartGroup(-211209833);
        int dirty;
        // When bits 1 and 2 of changed are clear, dirty gets 4 if the decoration changed and 2 if
        // not; changed 0 with an unchanged decoration gives dirty 2, making the second
        // shouldExecute argument false.
        if ((changed & 6) == 0) {
            dirty = (composer.changed(decoration) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if (composer.shouldExecute(dirty & 1, (dirty & 3) != 2)) {
            // compoundKeyHash is read before the node starts, then folded to an int the way
            // Long.hashCode does when stored below.
            final long opener = composer.compoundKeyHash;
            final LayoutDecoration materialized = Decorations.materialize(composer, decoration);
            final LocalValues locals = composer.currentLocals();
            NodeDefaults.instance.getClass();
            composer.startNode();
            // A new node is created only while inserting; otherwise the existing node is reused
            // and the setters below update it.
            if (composer.inserting) {
                composer.createNode(ValueSink.nodeFactory);
            } else {
                composer.useNode();
            }
            CursorUtil.set(composer, StretchSpecs.defaultSpec, NodeSetters.measurePolicy);
            CursorUtil.set(composer, locals, NodeSetters.locals);
            CursorUtil.updateNode(composer);
            CursorUtil.set(composer, materialized, NodeSetters.decoration);
            CursorUtil.set(composer, (int) (opener ^ (opener >>> 32)), NodeSetters.compositeKey);
            composer.endNode(true);
        } else {
            composer.skipToGroupEnd();
        }
        // A non-null scope gets a block that reruns this function with the same decoration and
        // changed value.
        RestartScope scope = composer.endRestartGroup();
        if (scope != null) {
            scope.block = new RestartLambda(decoration, changed, 3, (byte) 0);
        }
    }

    public static final PolicyMap createSpecMap(boolean z) {
        // Capacity 9 matches the nine aligner entries put below.
        final PolicyMap map = new PolicyMap(9);
        BiasAligner topStart = TimerHolder.topStart;
        map.put(topStart, new BoxMeasurePolicy(topStart, z));
        BiasAligner topCenter = TimerHolder.topCenter;
        map.put(topCenter, new BoxMeasurePolicy(topCenter, z));
        BiasAligner topEnd = TimerHolder.topEnd;
        map.put(topEnd, new BoxMeasurePolicy(topEnd, z));
        BiasAligner centerStart = TimerHolder.centerStart;
        map.put(centerStart, new BoxMeasurePolicy(centerStart, z));
        BiasAligner center = TimerHolder.center;
        map.put(center, new BoxMeasurePolicy(center, z));
        BiasAligner centerEnd = TimerHolder.centerEnd;
        map.put(centerEnd, new BoxMeasurePolicy(centerEnd, z));
        BiasAligner bottomStart = TimerHolder.bottomStart;
        map.put(bottomStart, new BoxMeasurePolicy(bottomStart, z));
        BiasAligner bottomCenter = TimerHolder.bottomCenter;
        map.put(bottomCenter, new BoxMeasurePolicy(bottomCenter, z));
        BiasAligner bottomEnd = TimerHolder.bottomEnd;
        map.put(bottomEnd, new BoxMeasurePolicy(bottomEnd, z));
        return map;
    }

    public static final LayoutPolicy specFor(Aligner aligner, boolean z) {
        // Aligners outside the nine prebuilt keys get a new, uncached policy on each call.
        LayoutPolicy policy = (LayoutPolicy) (z ? enabledSpecMap : disabledSpecMap).get(aligner);
        return policy == null ? new BoxMeasurePolicy(aligner, z) : policy;
    }

    public static final void applyScrollAnimation(DrawScope drawScope, DrawTarget drawTarget, MeasuredChild child, AnimationSpec animationSpec, int i, int i2, Aligner fallback) {
        BoxChildData childData;
        Aligner aligner;
        Object parentData = child.parentData();
        if (parentData instanceof BoxChildData) {
            childData = (BoxChildData) parentData;
        } else {
            childData = null;
        }
        // Children without BoxChildData, or with a null alignment, use the fallback aligner.
        if (childData == null || (aligner = childData.alignment) == null) {
            aligner = fallback;
        }
        // Container size and child size (i, i2) are each packed as width in the high 32 bits and
        // height in the low 32, and the aligner's result is passed to place.
        DrawScope.place(drawScope, drawTarget, aligner.align((((long) drawTarget.width) << 32) | (drawTarget.height & 4294967295L), (((long) i) << 32) | (i2 & 4294967295L), animationSpec));
    }
}
