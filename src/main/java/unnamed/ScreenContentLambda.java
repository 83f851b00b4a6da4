/*
 * Three-argument function that renders ScreenContent with the stored navigator and state plus the
 * params argument; scope is only cast and flags is only unboxed.
 */
package unnamed;

import kotlin.Unit;

public final class ScreenContentLambda implements Function3 {
   public final Modifier2 navigator;
   public final ScreenState state;

   public ScreenContentLambda(Modifier2 navigator, ScreenState state) {
      this.navigator = navigator;
      this.state = state;
   }

   @Override
   public final Object invoke(Object scope, Object params, Object flags) {
      // These casts still throw ClassCastException for the wrong types, and flags must be a
      // non-null Number.
      ScreenScope screenScope = (ScreenScope)scope;
      ParamSource paramSource = (ParamSource)params;
      ((Number)flags).intValue();
      ScreenState state = this.state;
      Modifier2 navigator = this.navigator;
      ScreenContent.instance.render(navigator, null, state, 0L, paramSource, 196608);
      return Unit.INSTANCE;
   }
}
