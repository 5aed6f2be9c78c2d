package torvotix;

/**
 * Empty final class with no members, usable only as a type.
 */
final class Marker {
}
