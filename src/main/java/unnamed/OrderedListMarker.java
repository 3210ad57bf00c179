package unnamed;

// Marks where an ordered list item starts.
class OrderedListMarker {
}
