/*
 * Base class that gives each FormData implementation a final reference to its StateModel.
 */
package unnamed;

public abstract class AbstractStateHolder implements FormData {
  public final StateModel state;

  public AbstractStateHolder(StateModel stateModel) {
    this.state = stateModel;
  }
}
