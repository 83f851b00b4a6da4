/*
 * Wraps a deferred call to one of two renderers as a two-argument function. The constructor chosen
 * sets kind and stores the captured context, modifier, content, composer and flags. invoke casts
 * its first argument to ParamSource and unboxes the second without using it. It then forwards
 * everything to ContentRenderer.render for kind 0, or to TargetRenderer.render otherwise, and
 * returns Unit.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ComposeRenderLambda extends ComposableLambdaBase implements Function2 {
    public final StateCollectorHandle context;
    public final ElementModifier modifier;

    public final Object arg1;
    public final Object arg2;
    public final int changed;
    public final Function1 content;
    public final ContentLambda composer;

    /**
     * Set to 0 by the first constructor and 1 by the second; invoke branches on it.
     */
    public final int kind;

    public ComposeRenderLambda(StateCollectorHandle context, ElementModifier contentType, Function1 contentFactory, ComposeParam state, Function1 onStateChange, ContentLambda composer, int changed) {
        super(2);

        kind = 0;
        this.context = context;
        this.modifier = contentType;
        this.content = contentFactory;
        this.arg1 = state;
        this.arg2 = onStateChange;
        this.composer = composer;
        this.changed = changed;
    }

    public ComposeRenderLambda(StateCollectorHandle context, Function1 content, ElementModifier modifier, ComposeTarget item, ComposeHost scope, ContentLambda holderType, int viewType) {
        super(2);
        kind = 1;

        this.context = context;
        this.content = content;
        this.modifier = modifier;
        // arg1 and arg2 hold the scope and the item here, the reverse of the first constructor's
        // state and callback slots; invoke casts them back to match.
        arg2 = item;
        arg1 = scope;
        composer = holderType;
        changed = viewType;
    }

    @Override
    public final Object invoke(Object token, Object additionalData) {
        int changed = this.changed;
        int kind = this.kind;
        Object arg1 = this.arg1;
        Object arg2 = this.arg2;
        switch (kind) {
            case 0: {
                ParamSource param = (ParamSource) token;
                ((Number) additionalData).intValue();
                ComposeParam stateProvider = (ComposeParam) arg1;
                Function1 onNavigate = (Function1) arg2;
                // Forces the lowest bit on in the captured flags before passing them to
                // ComposeFlags.updateChangedFlags; the default branch does the same.
                int replaceWith = ComposeFlags.updateChangedFlags(changed | 1);
                ContentRenderer.render(this.context, this.modifier, this.content, stateProvider, onNavigate, this.composer, param, replaceWith);
                return Unit.INSTANCE;
            }
            default: {
                ParamSource param = (ParamSource) token;
                ((Number) additionalData).intValue();
                ComposeTarget target = (ComposeTarget) arg2;
                ComposeHost layoutId = (ComposeHost) arg1;
                int flags = ComposeFlags.updateChangedFlags(changed | 1);
                TargetRenderer.render(this.context, this.content, this.modifier, target, layoutId, this.composer, param, flags);
                return Unit.INSTANCE;
            }
        }
    }
}
