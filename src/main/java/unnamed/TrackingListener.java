package unnamed;

/**
 * Declares no members of its own; its whole contract comes from px.
 */
public interface TrackingListener extends px {

}
