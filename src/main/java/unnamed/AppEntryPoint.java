package unnamed;

/**
 * The view of the app component that App reads its repositories from.
 */
public interface AppEntryPoint {
}
