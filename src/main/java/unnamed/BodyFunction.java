/*
 * Composable function object with two behaviours chosen by variant. Variant 0 provides value as
 * the local content color around content. Any other variant passes value and content to
 * ColoredContent.render. Both variants skip their body through skipRemaining when shouldRender
 * returns false.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class BodyFunction implements Function2 {
    public final int variant;
    public final long value;
    public final Function2 content;

    public BodyFunction(long value, Function2 content, int variant) {
        this.variant = variant;
        this.value = value;
        this.content = content;
    }

    @Override
    public final Object invoke(Object composerArg, Object flagsArg) {
        switch(this.variant) {
            case 0: {
                ParamSource composer = (ParamSource)composerArg;
                // flagsArg is read through Number, so any numeric box is accepted. For example,
                // flags 2 passes 0 and false to shouldRender.
                int flags = ((Number)flagsArg).intValue();
                if(composer.shouldRender(flags & 1, (flags & 3) != 2)) {
                    // content must be a ComposableBlock here, while the other branch passes it
                    // uncast.
                    LocalProviders.provide(ContentColors.local.provides(new ColorValue(this.value)), (ComposableBlock)this.content, composer, 8);
                }
                else {
                    composer.skipRemaining();
                }
                return Unit.INSTANCE;
            }
            default: {
                ParamSource composer = (ParamSource)composerArg;
                int flags = ((Number)flagsArg).intValue();
                if(composer.shouldRender(flags & 1, (flags & 3) != 2)) {
                    ColoredContent.render(this.value, this.content, composer, 0);
                }
                else {
                    composer.skipRemaining();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
