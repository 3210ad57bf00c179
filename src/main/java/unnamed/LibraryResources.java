package unnamed;

/** automatically generated */
public final class LibraryResources {
}
