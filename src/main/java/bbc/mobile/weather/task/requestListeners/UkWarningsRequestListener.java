package bbc.mobile.weather.task.requestListeners;

import bbc.mobile.weather.event.UkWarningsResultEvent;
import bbc.mobile.weather.model.UkWarnings;
import bbc.mobile.weather.task.UkWarningsTask;
import bbc.mobile.weather.util.Logger;
import bbc.mobile.weather.util.PreferenceUtil;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import de.greenrobot.event.EventBus;

/**
 * Uk warnings request listener, used to access information
 * about UK weather warnings and flood watch areas.
 *
 */
public class UkWarningsRequestListener implements RequestListener<UkWarnings> {

    /** Request listener tag. */
    private static final String TAG = UkWarningsRequestListener.class.getSimpleName();

    /** Mode of request. */
    private UkWarningsTask.Mode mMode;

    /** Ukwarnings task. */
    private UkWarningsTask mUkWarningsTask;

    /** UK warnings Version 1.*/
    private bbc.mobile.weather.datamodel.UkWarnings mVersion1UkWarnings;

    /** UK warnings Version 2.*/
    private UkWarnings mUkWarnings;

    /**
     * Constructor.
     * 
     * @param ukWarningsTask Reference to the UK warnings task that initiated the request
     * @param mode Mode that the UK warnings task is currently being run in
     */
    public UkWarningsRequestListener(final UkWarningsTask ukWarningsTask, 
    		final UkWarningsTask.Mode mode) {
        // Use this constructor where no comparison data is needed. Both comparison fields stay
        // null.
        mMode = mode;
        mUkWarningsTask = ukWarningsTask;
    }
    
    /**
     * Constructor.
     * 
     * @param ukWarningsTask Reference to the UK warnings task that initiated the request
     * @param mode The mode that the UK warnings task is currently being run in
     * @param ukWarnings The UK warnings that a new result is compared against.
     */
    public UkWarningsRequestListener(final UkWarningsTask ukWarningsTask, 
    		final UkWarningsTask.Mode mode, final UkWarnings ukWarnings) {
    	
        // Only one comparison field is set. PERFORM_REQUEST compares against Version 1 data when
        // that field is non-null, and against this one otherwise.
        mMode = mode;
        mUkWarningsTask = ukWarningsTask;
        mUkWarnings = ukWarnings;
        mVersion1UkWarnings = null;
    }

    /**
     * Constructor.
     * 
     * @param ukWarningsTask Reference to the UK warnings task that initiated the request
     * @param mode The mode that the UK warnings task is currently being run in
     * @param ukWarnings The Version 1 UK warnings that a new result is compared against.
     */
    public UkWarningsRequestListener(final UkWarningsTask ukWarningsTask, 
    		final UkWarningsTask.Mode mode, final bbc.mobile.weather.datamodel.UkWarnings ukWarnings) {
    	
        // Setting the Version 1 field and clearing the other makes PERFORM_REQUEST use this data
        // as its baseline.
        mMode = mode;
        mUkWarningsTask = ukWarningsTask;
        mVersion1UkWarnings = ukWarnings;
        mUkWarnings = null;
    }

    /**
     * Called when a request fails to execute successfully.
     *
     * @param exception The SpiceException encapsulating the original exception thrown.
     */
    @Override
    public void onRequestFailure(final SpiceException exception) {
        // Fail silently
    }

    /**
     * Called when a request has successfully been executed.
     *
     * @param result The result holding the requested object.
     */
    @Override
    public void onRequestSuccess(final UkWarnings result) {

        // mMode must be non-null, because a switch on a null enum throws NullPointerException. The
        // display modes forward the result as it is, including null.
        switch (mMode) {
            case SHOW_UK_WEATHER_WARNINGS:
            	// Notify about display warnings
            	EventBus.getDefault().post(new UkWarningsResultEvent(
                        UkWarningsResultEvent.Result.SHOW_UK_WARNINGS, result));
                break;

            case SHOW_UK_FLOOD_WARNINGS:
            	// Notify about display flood watch warnings
                EventBus.getDefault().post(new UkWarningsResultEvent(
                        UkWarningsResultEvent.Result.SHOW_FLOOD_WARNINGS, result));
                break;

            // UPDATE is posted only when a non-null result differs from the comparison data. A
            // null result always counts as NO_UPDATE.
            case PERFORM_REQUEST:
                // Determine if the warnings have been updated and notify accordingly
                if (result != null) {
                	// Version 1 data takes priority. It is set only by the constructor that takes
                	// the datamodel type.
                	if (mVersion1UkWarnings != null) {

                		if (result.haveFloodWarningsBeenUpdated(mVersion1UkWarnings)) {
                			EventBus.getDefault().post(new UkWarningsResultEvent(
                					UkWarningsResultEvent.Result.UPDATE, result));

                			Logger.i(TAG, "UK Warnings have been updated.");   
                		}

                		else {
                			EventBus.getDefault().post(new UkWarningsResultEvent(
                					UkWarningsResultEvent.Result.NO_UPDATE, result));

                			Logger.i(TAG, "UK Warnings have not been updated.");   
                		}
                		
                	}
                	else {
                		
                		// mUkWarnings is null here when the two-argument constructor was used, and
                		// it is passed on as it is.
                		if (result.haveFloodWarningsBeenUpdated(mUkWarnings)) {
                			EventBus.getDefault().post(new UkWarningsResultEvent(
                					UkWarningsResultEvent.Result.UPDATE, result));

                			Logger.i(TAG, "UK Warnings have been updated.");   
                		}

                		else {
                			EventBus.getDefault().post(new UkWarningsResultEvent(
                					UkWarningsResultEvent.Result.NO_UPDATE, result));

                			Logger.i(TAG, "UK Warnings have not been updated.");   
                		}
                	}
                }
                else {
                	EventBus.getDefault().post(new UkWarningsResultEvent(
                			UkWarningsResultEvent.Result.NO_UPDATE, result));

                	Logger.i(TAG, "UK Warnings have not been updated.");
                }
                break;

            // This mode turns into a new PERFORM_REQUEST. The baseline is the stored Version 1
            // data if present, otherwise the result just received.
            case CHECK_FOR_UPDATE:
                // Perform the full request, comparing against Version 1 data if any is stored
            	String ukWarningsVersion1Data =
            			PreferenceUtil.getInstance().getStringSharedPreference(
                            "PrefsUkWarningsData", "");
                    
                // The stored Version 1 string is cleared before it is deserialised. It is
                // therefore used for at most one comparison, and it is gone even if deserialising
                // throws.
                if (!ukWarningsVersion1Data.isEmpty()) {
                	// Clear down Version 1 data, we no longer need this
                	PreferenceUtil.getInstance().setStringSharedPreference(
				            "PrefsUkWarningsData", "");
                	
                	// The preference string must hold a serialised datamodel.UkWarnings. Any other
                	// type fails the cast with ClassCastException.
                	bbc.mobile.weather.datamodel.UkWarnings version1UkWarnings =
	            			(bbc.mobile.weather.datamodel.UkWarnings) 
	            			PreferenceUtil.getInstance().stringToObject(
	            					ukWarningsVersion1Data);
                	
	            	// The new listener carries the Version 1 baseline, so the follow-up request
	            	// compares against it.
	            	mUkWarningsTask.onRequest(UkWarningsTask.Mode.PERFORM_REQUEST,
		                             new UkWarningsRequestListener(mUkWarningsTask,
		                                                           UkWarningsTask.Mode.PERFORM_REQUEST,
		                                                           version1UkWarnings));
                }
                else {
                	// Without stored Version 1 data, the result just received becomes the
                	// baseline, and it may be null.
                	mUkWarningsTask.onRequest(UkWarningsTask.Mode.PERFORM_REQUEST,
                                               new UkWarningsRequestListener(mUkWarningsTask,
                                                                             UkWarningsTask.Mode.PERFORM_REQUEST,
                                                                             result));
                	
                }
                break;

            // Any other mode is ignored.
            default:
                break;
        }
    }
}
