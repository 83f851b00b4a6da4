/*
 * Holds a mutable value whose setter is blocked once the linked provider is marked read-only; such
 * a write goes to ErrorReporter.fail instead of being stored.
 */
package unnamed;

public final class ObservableValue {
  public Object delegate;
  public final ReadonlyDelegateProvider observer;

  public ObservableValue(Object initialValue, ReadonlyDelegateProvider callback) {
    this.observer = callback;
    this.delegate = initialValue;
  }

  /**
   * The property argument is unused; only the readOnly flag decides.
   */
  public final void setValue(Property property, Object value) {
    if (!this.observer.readOnly) {
      this.delegate = value;
      return;
    }
    ErrorReporter.fail("Cannot modify readonly DescriptorRendererOptions");
  }

  @Override
  public final String toString() {
    return "ObservableProperty(value=" + this.delegate + ")";
  }
}
