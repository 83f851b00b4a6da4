/*
 * Lifecycle callback that removes the held listener from the host's listeners list when stopped;
 * start and destroy do nothing.
 */
package unnamed;

public final class ObserverRegistration implements RegistrationLifecycle {
  public final ListenerHost registry;
  public final Listener observer;

  public ObserverRegistration(ListenerHost subject, Listener listener) {
    this.registry = subject;
    this.observer = listener;
  }

  @Override
  public final void onStart() {
  }

  @Override
  public final void onStop() {
    // Removal happens on stop rather than destroy.
    this.registry.listeners.remove(this.observer);
  }

  @Override
  public final void onDestroy() {
  }
}
