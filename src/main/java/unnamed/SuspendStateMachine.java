/*
 * Continuation for WeatherLocationRepository.saveRecentLocation. On resume, s stores the result,
 * sets label's sign bit and calls saveRecentLocation again with itself and a null argument.
 */
package unnamed;

public final class SuspendStateMachine extends cz1 {

    public SearchLocationEntity frame;
    public Object result;
    public int label;
    public final WeatherLocationRepository owner;

    public SuspendStateMachine(WeatherLocationRepository owner, cz1 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object s(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.saveRecentLocation(null, this);
    }
}
