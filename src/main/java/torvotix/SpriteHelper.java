/*
 * Declares an empty public class in the torvotix package, with no fields or methods.
 */
package torvotix;

public class SpriteHelper {
}
