/*
 * Mutable 2D float point with a shorter toString label.
 */
package app.blur

data class Point2(var x: Float, var y: Float) {
    override fun toString(): String = "Point(x=$x, y=$y)"
}
