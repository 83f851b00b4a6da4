package bbc.mobile.weather.event;

import bbc.mobile.weather.model.UkWarnings;

public class UkWarningsResultEvent implements Event {

    public enum Result {
        ERROR,
        NO_UPDATE,
        UPDATE,
        SHOW_UK_WARNINGS,
        SHOW_FLOOD_WARNINGS
    }

    private Result mResult;
    private UkWarnings mUkWarnings;

    /**
     * Always ERROR, with null warnings.
     */
    public UkWarningsResultEvent() {
        mResult = Result.ERROR;
    }

    /**
     * The result of the UK warnings operation.
     * @param result The outcome of the operation.
     * @param ukWarnings The warnings.
     */
    public UkWarningsResultEvent(Result result, UkWarnings ukWarnings) {
        // Both values are stored as given, so any result, UPDATE included, may carry null
        // warnings.
        mResult = result;
        mUkWarnings = ukWarnings;
    }

    public Result getResult() {
        return mResult;
    }

    public UkWarnings getUkWarnings() {
        return mUkWarnings;
    }
}
