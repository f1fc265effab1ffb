package unnamed;

/**
 * Marks an object that identifies a window (by its token or WindowId) and compares equal for the
 * same window.
 */
public interface BinderHolder {
}
