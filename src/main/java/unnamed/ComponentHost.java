/*
 * A single accessor that returns the component as a plain Object, so callers must cast it.
 */
package unnamed;

/**
 * Something that holds the app's dependency component: App hands it out to the screens and
 * widgets that look their dependencies up.
 */
public interface ComponentHost {
    Object component();
}
