/*
 * Sizes and places a child during a visibility transition, animating its size, offset and layer
 * properties (alpha, scale, origin) between enter and exit specs. The lookahead pass measures the
 * child and stores its size in lastSize. The main pass then uses that stored size as the start
 * size for the size, offset and shape animations, and lays out at the animated size clamped to the
 * constraints. The shape field caches the anchor chosen once per transition and is cleared when
 * the transition settles. When isEnabled returns false, the child is measured and placed
 * unchanged.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public final class AnimatedShapeModifier extends BaseModifierNode implements MeasuringNode {
  /**
   * Anchor cached for the running transition; null whenever the current and target states are
   * equal.
   */
  public Anchor shape;
  public StateCollectorHandle transitionState;
  public AnimationDriver sizeAnimation;
  public AnimationDriver offsetAnimation;
  public AnimationDriver shapeAnimation;
  public EnterSpec enterState;
  public ExitSpec exitState;
  public LayerSpec transformSpec;
  public Function0 isEnabled;
  public LayerAnimations layerConfig;
  /**
   * Child size from the last lookahead pass, with width in the high 32 bits and height in the low
   * 32, or the unset marker.
   */
  public long lastSize;
  /**
   * Passed as the spec argument of the size animation; the offset listener plays the same role for
   * the shape animation.
   */
  public final SpecLambda sizeChangeListener;
  public final SpecLambda offsetChangeListener;

  public AnimatedShapeModifier(StateCollectorHandle transitionState, AnimationDriver sizeAnimation, AnimationDriver offsetAnimation, AnimationDriver shapeAnimation, EnterSpec enterState, ExitSpec exitState, LayerSpec transformSpec, Function0 isEnabled, LayerAnimations layerConfig) {
    this.transitionState = transitionState;
    this.sizeAnimation = sizeAnimation;
    this.offsetAnimation = offsetAnimation;
    this.shapeAnimation = shapeAnimation;
    this.enterState = enterState;
    this.exitState = exitState;
    this.transformSpec = transformSpec;
    this.isEnabled = isEnabled;
    this.layerConfig = layerConfig;
    // Packed "unspecified" size marker.
    this.lastSize = -9223372034707292160L;
    ConstraintsUtil.create(0, 0, 0, 0, 15);
    this.sizeChangeListener = new SpecLambda(this, 0);
    this.offsetChangeListener = new SpecLambda(this, 1);
  }

  @Override
  public final void onReset() {
    // Going back to the marker makes the next main pass start its animations from the freshly
    // measured size.
    this.lastSize = -9223372034707292160L;
  }

  /**
   * A PreEnter-to-Visible segment prefers the enter spec's size-change anchor and falls back to
   * the exit spec's; any other segment checks exit first. Returns null when neither spec has a
   * size change, and the fallback's anchor may itself be null.
   */
  public final Anchor resolveShape() {
    if (this.transitionState.segment().isBetween(VisibilityState.PreEnter, VisibilityState.Visible)) {
      SizeChange enterChange = this.enterState.parts.sizeChange;
      if (enterChange != null) {
        Anchor anchor = enterChange.anchor;
        if (anchor != null) {
          return anchor;
        }
      }
      SizeChange exitChange = this.exitState.parts.sizeChange;
      if (exitChange != null) {
        return exitChange.anchor;
      }
    } else {
      SizeChange exitChange = this.exitState.parts.sizeChange;
      if (exitChange != null) {
        Anchor anchor = exitChange.anchor;
        if (anchor != null) {
          return anchor;
        }
      }
      SizeChange enterChange = this.enterState.parts.sizeChange;
      if (enterChange != null) {
        return enterChange.anchor;
      }
    }
    return null;
  }

  @Override
  public final MeasureOutcome measure(MeasuringScope scope, MeasurableChild measurable, long constraints) {
    // A settled transition clears the cache. An active one resolves the anchor only on its first
    // measure, so the shape stays fixed until the transition ends; TimerHolder.defaultAnchor is
    // used when resolveShape finds none.
    if (this.transitionState.currentState.read() == this.transitionState.targetState.getValue()) {
      this.shape = null;
    } else if (this.shape == null) {
      Anchor resolved = this.resolveShape();
      this.shape = resolved == null ? TimerHolder.defaultAnchor : resolved;
    }

    if (scope.isLookahead()) {
      DrawTarget placeable = measurable.measure(constraints);
      // Packs width high and height low: width 100 and height 50 give (100 << 32) | 50, and the
      // shift and mask below unpack it back to 100 and 50.
      long packedSize = (long) placeable.width << 32 | placeable.height & 0xffffffffL;
      this.lastSize = packedSize;
      return MeasuringScope.layout(scope, (int) (packedSize >> 32), (int) (packedSize & 0xffffffffL), new PlaceAction(placeable, 1));
    }
    if ((Boolean) this.isEnabled.invoke()) {
      LayerAnimations config = this.layerConfig;
      AnimationDriver alphaAnimation = config.alphaAnimation;
      LayerSpec spec = config.spec;
      AnimationDriver scaleAnimation = config.scaleAnimation;
      StateCollectorHandle transition = config.transition;
      EnterSpec enter = config.enter;
      TransitionParts enterParts = enter.parts;
      ExitSpec exit = config.exit;
      AnimationDriver originAnimation = config.originAnimation;
      // Each layer animation runs only if its driver is set, and it takes its initial value from
      // spec only while spec is active.
      AnimatedValue alphaValue = alphaAnimation != null
          ? alphaAnimation.animate(new LayerSpecSelector(enter, exit, 0), spec.isActive() ? Float.valueOf(spec.alpha) : null, null, new LayerTargetSelector(enter, exit, spec, 0))
          : null;

      AnimatedValue scaleValue;
      if (scaleAnimation != null) {
        LayerSpecSelector selector = new LayerSpecSelector(enter, exit, 1);
        Float initialScale = spec.isActive() ? Float.valueOf(spec.scale) : null;
        Vector1 velocity;
        // The third argument comes from scaleState's value, with a missing state or NaN turned
        // into 0.
        if (spec.isActive()) {
          FloatState scaleState = spec.scaleState;
          float velocityValue;
          if (scaleState != null) {
            float current = scaleState.value();
            Float boxed = current;
            if (Float.isNaN(current)) {
              boxed = null;
            }
            if (boxed != null) {
              velocityValue = boxed;
            } else {
              velocityValue = 0.0F;
            }
          } else {
            velocityValue = 0.0F;
          }
          velocity = new Vector1(velocityValue);
        } else {
          velocity = null;
        }
        scaleValue = scaleAnimation.animate(selector, initialScale, velocity, new LayerTargetSelector(enter, exit, spec, 1));
      } else {
        scaleValue = null;
      }

      OriginValue targetOrigin;
      // The origin target uses the same priority as resolveShape: in PreEnter the enter scale
      // change wins, otherwise the exit one does; null when neither exists.
      if (transition.currentState.read() == VisibilityState.PreEnter) {
        ScaleChange enterScale = enterParts.scaleChange;
        if (enterScale != null) {
          targetOrigin = new OriginValue(enterScale.origin);
        } else {
          ScaleChange exitScale = exit.parts.scaleChange;
          if (exitScale != null) {
            targetOrigin = new OriginValue(exitScale.origin);
          } else {
            targetOrigin = null;
          }
        }
      } else {
        ScaleChange exitScale = exit.parts.scaleChange;
        if (exitScale != null) {
          targetOrigin = new OriginValue(exitScale.origin);
        } else {
          ScaleChange enterScale = enterParts.scaleChange;
          if (enterScale != null) {
            targetOrigin = new OriginValue(enterScale.origin);
          } else {
            targetOrigin = null;
          }
        }
      }

      AnimatedValue originValue;
      if (originAnimation != null) {
        OriginValue initialOrigin;
        if (spec.isActive()) {
          initialOrigin = new OriginValue(spec.origin);
        } else {
          initialOrigin = null;
        }
        originValue = originAnimation.animate(AnimationDefaults.originSpec, initialOrigin, null, new LayerLambda(targetOrigin, enter, exit, spec));
      } else {
        originValue = null;
      }

      // Bundles spec with the alpha, scale and origin values so that placement can read them
      // later.
      LayerLambda sizeValueProvider = new LayerLambda(spec, alphaValue, scaleValue, originValue);
      DrawTarget placeable = measurable.measure(constraints);
      long measureSize = (long) placeable.width << 32 | placeable.height & 0xffffffffL;
      long startSize;
      // Start from the lookahead size if one was recorded since the last reset; otherwise use this
      // pass's measurement.
      if (!PackedSize.same(this.lastSize, -9223372034707292160L)) {
        startSize = this.lastSize;
      } else {
        startSize = measureSize;
      }
      AnimationDriver sizeDriver = this.sizeAnimation;
      AnimatedValue sizeValue;
      if (sizeDriver != null) {
        sizeValue = sizeDriver.animate(this.sizeChangeListener, null, null, new SizeTargetLambda(this, startSize, 0));
      } else {
        sizeValue = null;
      }
      // The animated size replaces the measured one when a size driver exists; either is then
      // clamped to the constraints before layout.
      long constrainedSize = ConstraintsUtil.constrain(constraints, sizeValue != null ? ((PackedSize) sizeValue.getValue()).packed : measureSize);
      AnimationDriver offsetDriver = this.offsetAnimation;
      // Without an offset driver the offset is zero.
      long offset = offsetDriver != null
          ? ((PackedOffset) offsetDriver.animate(AnimationDefaults.offsetSpec, null, null, new SizeTargetLambda(this, startSize, 2)).getValue()).packed
          : 0L;
      AnimationDriver shapeDriver = this.shapeAnimation;
      AnimatedValue shapeValue;
      if (shapeDriver != null) {
        LayerSpec transform = this.transformSpec;
        PackedOffset initialOffset;
        if (transform.isActive()) {
          initialOffset = new PackedOffset(transform.offset);
        } else {
          initialOffset = null;
        }
        Vector2 velocity;
        if (this.transformSpec.isActive()) {
          float rawX = PackedFloats.x(0L);
          Float boxedX = rawX;
          if (Float.isNaN(rawX)) {
            boxedX = null;
          }
          float velocityX = boxedX != null ? boxedX.floatValue() : 0.0F;
          float rawY = PackedFloats.y(0L);
          Float boxedY = rawY;
          if (Float.isNaN(rawY)) {
            boxedY = null;
          }
          float velocityY = boxedY != null ? boxedY.floatValue() : 0.0F;
          velocity = new Vector2(velocityX, velocityY);
        } else {
          velocity = null;
        }
        shapeValue = shapeDriver.animate(this.offsetChangeListener, initialOffset, velocity, new SizeTargetLambda(this, startSize, 1));
      } else {
        shapeValue = null;
      }
      // Reports the constrained size to the parent and gives the placement step the measured,
      // start and constrained sizes, plus the offset and animated values.
      return MeasuringScope.layout(scope, (int) (constrainedSize >> 32), (int) (constrainedSize & 0xffffffffL),
          new PlaceWithAnimation(this, shapeValue, measureSize, startSize, constrainedSize, placeable, offset, sizeValueProvider));
    }
    // When disabled, the child keeps its own measured size and is placed directly.
    DrawTarget placeable = measurable.measure(constraints);
    return MeasuringScope.layout(scope, placeable.width, placeable.height, new PlaceAction(placeable, 2));
  }

  @Override
  public final void draw(DrawingScope scope) {}
}
