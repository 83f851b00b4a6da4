/*
 * Turns a zero-argument supplier into a one-argument callback whose behaviour is chosen by kind.
 * Kinds 0 and 5 write the supplied number into the receiver's primary value, and kind 7 into its
 * secondary value. Kind 6 turns the number into range semantics. Kinds 1 to 4 ignore the argument
 * and just run the supplier. Kinds 8 and 9 return the supplier's result, kind 10 returns it as a
 * boxed float, and any other kind returns it cast to LongResult. The argument is cast to the type
 * its kind expects, so an argument of the wrong type throws ClassCastException.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class DispatchingFunction1 implements Function1 {
    /**
     * Selects the branch in invoke; any value other than 0 to 10 falls to the density branch.
     */
    public final int kind;
    public final Function0 function;

    public DispatchingFunction1(int kind, Function0 function) {
        this.kind = kind;
        this.function = function;
    }

    @Override
    public final Object invoke(Object obj) {
        int kind = this.kind;
        Function0 function = this.function;
        switch (kind) {
            case 0:
                applyPrimaryValue((FloatReceiver) obj, function);
                return Unit.INSTANCE;
            case 1:
                runForBoolean((Boolean) obj, function);
                return Unit.INSTANCE;
            case 2:
                runForSignal((LifecycleSignal) obj, function);
                return Unit.INSTANCE;
            case 3:
                runForThrowable((Throwable) obj, function);
                return Unit.INSTANCE;
            case 4:
                runForOffset((LongResult) obj, function);
                return Unit.INSTANCE;
            case 5:
                reapplyPrimaryValue((FloatReceiver) obj, function);
                return Unit.INSTANCE;
            case 6:
                setRangeInfo((SemanticsReceiver) obj, function);
                return Unit.INSTANCE;
            case 7:
                applySecondaryValue((FloatReceiver) obj, function);
                return Unit.INSTANCE;
            case 8:
                return invokeForEffect((EffectScope) obj, function);
            case 9:
                return invokeForAny(obj, function);
            case 10:
                return invokeForFloat(((Float) obj).floatValue(), function);
            default:
                return invokeForDensity((Density) obj, function);
        }
    }

    private static final Unit applyPrimaryValue(FloatReceiver target, Function0 function) {
        // The supplier must yield a Number; its float value replaces the receiver's primary value
        // on every call.
        target.setPrimary(((Number) function.invoke()).floatValue());
        return Unit.INSTANCE;
    }

    /**
     * The Boolean is ignored and never unboxed, so the callback runs for true, false or null
     * alike.
     */
    private static final Unit runForBoolean(Boolean value, Function0 completeSignal) {
        completeSignal.invoke();
        return Unit.INSTANCE;
    }

    private static final Unit runForSignal(LifecycleSignal signal, Function0 function) {
        function.invoke();
        return Unit.INSTANCE;
    }

    private static final Unit runForThrowable(Throwable throwable, Function0 function) {
        function.invoke();
        return Unit.INSTANCE;
    }

    private static final Unit runForOffset(LongResult offset, Function0 function) {
        function.invoke();
        return Unit.INSTANCE;
    }

    private static final Unit reapplyPrimaryValue(FloatReceiver target, Function0 function) {
        target.setPrimary(((Number) function.invoke()).floatValue());
        return Unit.INSTANCE;
    }

    /**
     * Reads the supplier's value, replaces NaN with 0, and publishes it as range info over 0 to 1.
     * For example, NaN gives 0.0 and 0.4 gives 0.4; a value outside 0 to 1 is passed on unchanged.
     */
    private static final Unit setRangeInfo(SemanticsReceiver receiver, Function0 volume) {
        Object volumeValue = volume.invoke();
        // The boxed value is kept only when it is not NaN; the cast to Float requires the supplier
        // to return a Float.
        Float f2 = (Float) (!Float.isNaN(((Number) volumeValue).floatValue()) ? volumeValue : null);
        float validVolume = f2 != null ? f2.floatValue() : 0.0f;
        FloatRange range = new FloatRange(0.0f, 1.0f);
        SemanticsSetters.setRangeInfo(receiver, new RangeInfo(validVolume, range));
        return Unit.INSTANCE;
    }

    private static final Unit applySecondaryValue(FloatReceiver target, Function0 function) {
        target.setSecondary(((Number) function.invoke()).floatValue());
        return Unit.INSTANCE;
    }

    private static final Object invokeForEffect(EffectScope scope, Function0 function) {
        return function.invoke();
    }

    private static final Object invokeForAny(Object obj, Function0 function) {
        return function.invoke();
    }

    /**
     * The float argument is unboxed but never read; only the supplier's number, converted to
     * float, is returned.
     */
    private static final Float invokeForFloat(float value, Function0 function) {
        return ((Number) function.invoke()).floatValue();
    }

    /**
     * Returns the supplier's value cast to LongResult; the density is not read.
     */
    private static final LongResult invokeForDensity(Density density, Function0 function) {
        return (LongResult) function.invoke();
    }
}
