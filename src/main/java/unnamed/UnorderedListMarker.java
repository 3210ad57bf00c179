package unnamed;

// Marks where an unordered list item starts.
class UnorderedListMarker {
}
