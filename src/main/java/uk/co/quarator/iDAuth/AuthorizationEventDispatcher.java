/*
 * Delivers authorization events to every registered AuthorizationEventListener. Each on... method
 * wraps the matching listener callback in an EventDispatcher. dispatchEvent then sends a single
 * Runnable to the ThreadEventPoster, which decides the thread that loops over the listeners.
 * Listeners are kept in a copy-on-write list, so adding or removing one while an event is being
 * delivered does not disturb that delivery.
 */
package uk.co.quarator.iDAuth;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import uk.co.quarator.iDAuth.events.RefreshTokenCompletedEvent;
import uk.co.quarator.iDAuth.events.RefreshTokenFailedEvent;
import uk.co.quarator.iDAuth.events.SignInFailedEvent;
import uk.co.quarator.iDAuth.events.SignedInEvent;
import uk.co.quarator.iDAuth.events.SignedOutEvent;

public class AuthorizationEventDispatcher  {

    /**
     * Each loop in dispatchEvent walks the list as it was when the loop began, so a listener
     * removed during delivery still gets the current event.
     */
    private List<AuthorizationEventListener> mListeners = new CopyOnWriteArrayList<>();
    private List<SignInEventListener> mSignInListeners = new CopyOnWriteArrayList<>();
    /**
     * The poster decides where and when listener callbacks run: at once on the caller's thread, or
     * queued elsewhere.
     */
    private ThreadEventPoster mThreadEventPoster;

    AuthorizationEventDispatcher(ThreadEventPoster threadEventPoster) {
        mThreadEventPoster = threadEventPoster;
    }

    public void addListener(AuthorizationEventListener authorizationEventListener) {
        // Duplicates, judged by equals, are ignored, so a listener registered twice is still
        // called once per event.
        if(!mListeners.contains(authorizationEventListener)) {
            mListeners.add(authorizationEventListener);
        }
    }

    public void removeListener(AuthorizationEventListener authorizationEventListener) {
        mListeners.remove(authorizationEventListener);
    }

    public void onRefreshTokenFailed(RefreshTokenFailedEvent refreshTokenFailedEvent){
        // The event is captured by the anonymous class and used when the posted Runnable runs,
        // possibly later and on another thread.
        dispatchEvent(new EventDispatcher() {
            @Override
            public void dispatch(AuthorizationEventListener authorizationEventListener) {
                authorizationEventListener.onRefreshTokenFailed(refreshTokenFailedEvent);
            }
        });
    }

    public void onRefreshTokenCompleted(RefreshTokenCompletedEvent refreshTokenCompletedEvent){
        dispatchEvent(new EventDispatcher() {
            @Override
            public void dispatch(AuthorizationEventListener authorizationEventListener) {
                authorizationEventListener.onRefreshTokenCompleted(refreshTokenCompletedEvent);
            }
        });
    }

    public void onSignInEvent(SignedInEvent signedInEvent) {
        dispatchEvent(new EventDispatcher() {
            @Override
            public void dispatch(AuthorizationEventListener authorizationEventListener) {
                authorizationEventListener.onSignIn(signedInEvent);
            }
        });
    }

    public void onSignInFailed(SignInFailedEvent signInFailedEvent) {
        dispatchEvent(new EventDispatcher() {
            @Override
            public void dispatch(AuthorizationEventListener authorizationEventListener) {
                authorizationEventListener.onSignInFailed(signInFailedEvent);
            }
        });
    }

    public void onSignOut(SignedOutEvent signedOutEvent) {
        dispatchEvent(new EventDispatcher() {
            @Override
            public void dispatch(AuthorizationEventListener authorizationEventListener) {
                authorizationEventListener.onSignedOut(signedOutEvent);
            }
        });
    }

    private void dispatchEvent(final EventDispatcher eventDispatcher) {
        mThreadEventPoster.post(new Runnable() {
            @Override
            public void run() {
                // The list is read when the Runnable runs, not when the event was posted. With a
                // queued poster, a listener added in between also receives the event.
                for (AuthorizationEventListener listener : mListeners) {
                    eventDispatcher.dispatch(listener);
                }
            }
        });
    }

    /**
     * Public so callers outside the class can supply a poster; the singleton passes one that runs
     * at once or one that queues on the main thread.
     */
    public interface ThreadEventPoster {
        void post(Runnable eventDispatchRunner);
    }

    private interface EventDispatcher {
        void dispatch(AuthorizationEventListener authorizationEventListener);
    }
}
