/*
 * Acts as the continuation for a suspended call in PointerInputHandler. On resume it records the
 * delivered value, flags it, and calls the owner's emitSignal again with itself, so the owner can
 * read the stored result.
 */
package unnamed;

public final class ResumableState extends BaseContinuation {
    public HandlerState nextState;
    public Object result;
    public int resultFlags;
    public final PointerInputHandler owner;

    public ResumableState(PointerInputHandler pointerInputHandler, BaseContinuation baseContinuation) {
        super(baseContinuation);
        this.owner = pointerInputHandler;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // sets the highest bit before re-entering the owner
        this.resultFlags |= 0x80000000;
        return this.owner.emitSignal(this);
    }
}
