/*
 * Suspend continuation that resumes searchLocations. invokeSuspend keeps the resumed result, sets
 * the top bit of label (0x80000000), and calls searchLocations again with a null first argument
 * and itself as the continuation.
 */
package unnamed;

public final class OwnerContinuation extends BaseContinuation {
    public final WeatherLocationRepository repository;
    public String text;
    public Object result;
    public int label;

    public OwnerContinuation(WeatherLocationRepository repository, BaseContinuation completion) {
        super(completion);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= 0x80000000;
        return this.repository.searchLocations(null, this);
    }
}
