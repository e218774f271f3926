/*
 * Holds the state of a blur-mask editor that records the user's touch-drawn shapes and turns
 * stored path outlines into crop regions of a source bitmap. Every list and per-shape structure
 * comes in a portrait and a landscape copy, and `isPortraitMode` picks which copy each call reads
 * or writes. A gesture runs `startStroke`, then repeated `updateActiveShape` calls, while
 * `modeHistory` records the draw mode of each started shape so that later calls know which list
 * holds it. Base paths given to `setBasePaths` are copied into working lists that `rebuildPaths`
 * refreshes and filters into smart-mask lists, and `eraseAtPoint` removes those by touch. Bounds
 * helpers write into the shared `workingRect`, which `isWithinBounds` and `cropSourceBitmap` then
 * read, so a measure call must come right before them.
 */
package app.blur

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View
import androidx.core.view.GestureDetectorCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.zennonix.ZennonixLogger
import kotlin.math.atan
import kotlin.math.tan

/**
 * Extends ViewModel, so the view parameters, paths and bitmaps here are state held outside any
 * single view; the drawing and masking calls still take views, events and display metrics as
 * arguments.
 */
class BlurMaskView : ViewModel() {
    /**
     * Position of the gesture's first touch; mode 1 redraws its segment from here on every move.
     */
    private var touchX = 0f
    private var touchY = 0f
    lateinit var detector: GestureDetectorCompat
    /**
     * Stays 0 until `initTouchSlop` runs, and until then erase hit tests use the raw path bounds
     * with no margin.
     */
    private var touchSlop = 0

    var brushSize = 0
    var brushRadius = 0f
    var offsetX = 0f
    var offsetY = 0f
    var zoomX = 0f
    var zoomY = 0f
    var viewOffsetX = 0f
    var viewOffsetY = 0f

    var isPortraitMode = false
    var isInitial = false
    val pathBounds = RectF()
    val blurRect = RectF()
    var blurBitmap: Bitmap? = null
    /**
     * Paired by index with the mode-1 paths: each mode-1 stroke pushes one bitmap here as it
     * pushes its path.
     */
    val portraitBitmaps: ArrayList<Bitmap> = ArrayList(2)
    val portraitSavedBitmaps: ArrayList<Bitmap> = ArrayList()
    val landscapeBitmaps: ArrayList<Bitmap> = ArrayList(2)
    val landscapeSavedBitmaps: ArrayList<Bitmap> = ArrayList()
    var sourceBitmap: Bitmap? = null
    var maskBitmap: Bitmap? = null

    val portraitLinePaths = ArrayList<Path>(2)
    val portraitCurrentPaths = ArrayList<Path>(2)
    val portraitArcPaths = ArrayList<Path>(2)
    /**
     * Each inner list holds two points, the gesture's start and its current end; index 1 is
     * overwritten on move.
     */
    val portraitClosedPoints: ArrayList<ArrayList<Point2>> = ArrayList(2)
    val portraitOpenPoints: ArrayList<ArrayList<Point2>> = ArrayList(2)
    val portraitMaskedPaths = ArrayList<Path>()
    /**
     * Pristine copy of the paths given to `setBasePaths`; `rebuildPaths` refills the working lists
     * from it, which restores paths that were erased.
     */
    private val basePortraitPaths = ArrayList<Path>()
    val portraitBlurTransformPaths = ArrayList<Path>()
    val portraitSmartMaskTransformPaths = ArrayList<Path>()
    val landscapeSmartMaskTransformPaths = ArrayList<Path>()
    val portraitLassoPaths = ArrayList<Path>()
    val landscapeMaskPaths = ArrayList<Path>()
    val landscapeSmartMaskPaths = ArrayList<Path>()
    val landscapeBlurTransformPaths = ArrayList<Path>()
    val landscapeBlurPaths = ArrayList<Path>()
    private val baseLandscapePaths = ArrayList<Path>()
    val portraitBlurBufferPaths = ArrayList<Path>()
    val landscapeStrokes = ArrayList<Path>(2)
    val landscapeBrushPaths = ArrayList<Path>(2)
    val portraitBrushPaths = ArrayList<Path>(2)
    val landscapeClosedPoints = ArrayList<ArrayList<Point2>>(2)
    val landscapeOpenPoints = ArrayList<ArrayList<Point2>>(2)
    /**
     * Working lists that erasing shrinks; the smart-mask builders read from these rather than from
     * the base lists.
     */
    private val portraitUsedPaths = ArrayList<Path>()
    private val landscapeUsedPaths = ArrayList<Path>()
    /**
     * Scratch rectangle shared by every bounds helper; each overwrites it, so read it before the
     * next measure call.
     */
    val workingRect = RectF()
    val secondWorkingRect = RectF()
    var activeIndex = -1
    /**
     * These angles go straight into `tan`, so they are radians; `buildCurvedPath` uses them to
     * spread the outline's corners around the stroke direction.
     */
    private val thirtyDegrees = 0.5235987755982988
    private val twentyDegrees = 0.3490658503988659
    private val fourDegrees = 0.06981317007977318
    private val eightDegrees = 0.13962634015954636
    /**
     * Used as a stack: the key is the position in start order (0, 1, 2, …) and the value is the
     * draw mode, so `size - 1` is always the latest shape.
     */
    private val modeHistory = HashMap<Int, Int>()
    /**
     * Maps a position in the smart-mask list to the index the same path had in the working list it
     * came from.
     */
    private val portraitIndexMap = HashMap<Int, Int>()
    private val landscapeIndexMap = HashMap<Int, Int>()

    val transformMatrix = Matrix()
    val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    val blurPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    val previewPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Starts as true and is only set to non-null values here, so the `!!` in `enabled` holds.
     */
    private val enabledState: MutableLiveData<Boolean> = MutableLiveData(true)
    val enabled: Boolean
        get() = enabledState.value!!

    /**
     * Current draw mode, one of 0 to 3 as accepted by `setDrawStyle`; it starts at 2, the polyline
     * mode.
     */
    val drawMode: MutableLiveData<Int> = MutableLiveData(2)

    val clipBounds = Rect(-1, -1, -1, -1)
    var softness = 0f

    var referenceWidth = 0
    var referenceHeight = 0
    var imageWidth = 0
    var imageHeight = 0
    var styleAttributes: TypedArray? = null

    /**
     * Expects `outWidth`/`outHeight` from a bounds-only decode and sets density scaling so the
     * next decode fits the measured box. Example: a 4000×3000 image into 1000×1000 is not tall (3
     * < 4), so inDensity=4000 and inTargetDensity=1000, which gives a 1000×750 image; a 1000×4000
     * image scales by height to 250×1000.
     */
    fun configureDecodeOptions(
        options: BitmapFactory.Options,
        measuredWidth: Int,
        measuredHeight: Int
    ): BitmapFactory.Options {
        // An image that already fits is decoded at its own size, with no upscaling.
        if (options.outWidth <= measuredWidth && options.outHeight <= measuredHeight) {
            options.inScaled = false
        } else {
            options.inScaled = true
            // True when height overflows the box by a larger factor than width, so height is the
            // side that limits the scale.
            val isTallImage =
                options.outHeight.toDouble() / measuredHeight.toDouble() > options.outWidth.toDouble() / measuredWidth.toDouble()
            val scaleByHeight = if (isTallImage) measuredHeight < options.outHeight else measuredWidth >= options.outWidth
            val inDensity = if (scaleByHeight) options.outHeight else options.outWidth
            val inTargetDensity = if (scaleByHeight) measuredHeight else measuredWidth
            options.inDensity = inDensity
            options.inTargetDensity = inTargetDensity
        }

        // Cleared so that the following decode with these options returns pixels and not just the
        // dimensions.
        options.inJustDecodeBounds = false
        return options
    }

    /**
     * `computeBounds` with `exact = true` measures the whole curve, not just its control points,
     * and writes into `workingRect`.
     */
    private fun measurePathBounds(path: Path) {
        workingRect.setEmpty()
        @Suppress("DEPRECATION") path.computeBounds(workingRect, true)
    }

    fun measureSecondaryBounds(path: Path) {
        secondWorkingRect.setEmpty()
        @Suppress("DEPRECATION") path.computeBounds(secondWorkingRect, true)
    }

    /**
     * Moves the measured bounds from path space into view space by adding the view offset; the
     * result stays in `workingRect`.
     */
    fun measureOffsetBounds(path: Path) {
        workingRect.setEmpty()
        @Suppress("DEPRECATION") path.computeBounds(workingRect, true)

        workingRect.left = workingRect.left + offsetX
        workingRect.right = workingRect.right + offsetX
        workingRect.top = workingRect.top + offsetY
        workingRect.bottom = workingRect.bottom + offsetY
    }

    /**
     * Leaves the raw bounds in `secondWorkingRect` and puts the bounds shifted by minus the offset
     * into `workingRect`, which is the rectangle `cropSourceBitmap` reads.
     */
    private fun applyBlurOffset(path: Path) {
        workingRect.setEmpty()
        secondWorkingRect.setEmpty()

        @Suppress("DEPRECATION") path.computeBounds(workingRect, true)
        @Suppress("DEPRECATION") path.computeBounds(secondWorkingRect, true)

        workingRect.left = workingRect.left - offsetX
        workingRect.right = workingRect.right - offsetX
        workingRect.top = workingRect.top - offsetY
        workingRect.bottom = workingRect.bottom - offsetY
    }

    /**
     * Crops `sourceBitmap` to `workingRect` after truncating its edges to ints and clamping
     * negative edges to 0; requires `sourceBitmap` to be set.
     */
    private fun cropSourceBitmap(): Bitmap? {
        val cropWidth =
            kotlin.math.abs(
                (if (workingRect.right.toInt() > 0) workingRect.right.toInt() else 0) - (if (workingRect.left.toInt() > 0) workingRect.left.toInt() else 0)
            )
        val cropHeight =
            kotlin.math.abs(
                (if (workingRect.bottom.toInt() > 0) workingRect.bottom.toInt() else 0) - (if (workingRect.top.toInt() > 0) workingRect.top.toInt() else 0)
            )
        var safeCropWidth = cropWidth
        var safeCropHeight = cropHeight
        // Example: left 10.7 and right 50.2 truncate to 10 and 50, which gives cropX 10 and width
        // 40.
        val cropX = (if (workingRect.left.toInt() > 0) workingRect.left.toInt() else 0)
        val cropY = (if (workingRect.top.toInt() > 0) workingRect.top.toInt() else 0)

        // Trims the crop so that it ends at the bitmap's edge; a rectangle starting past the edge
        // ends up with a width of zero or less.
        if (cropX + safeCropWidth > sourceBitmap!!.width) {
            safeCropWidth = sourceBitmap!!.width - cropX
        }

        if (cropY + safeCropHeight > sourceBitmap!!.height) {
            safeCropHeight = sourceBitmap!!.height - cropY
        }

        // An empty crop returns null. Otherwise the crop starts one pixel earlier when it can and
        // grows by that pixel, so the right edge stays put: cropX 10 and width 40 become x 9 and
        // width 41, and both still end at 50.
        return if (safeCropWidth <= 0 || safeCropHeight <= 0) null else Bitmap.createBitmap(
            sourceBitmap!!, kotlin.math.max(cropX - 1, 0), kotlin.math.max(cropY - 1, 0),
            safeCropWidth + cropX - kotlin.math.max(cropX - 1, 0), safeCropHeight + cropY - kotlin.math.max(cropY - 1, 0)
        )
    }

    /**
     * Replaces both the base and the working lists, which undoes any earlier erasing; the paths
     * are shared by reference, not copied.
     */
    fun setBasePaths(portraitPaths: ArrayList<Path>, landscapePaths: ArrayList<Path>) {
        baseLandscapePaths.clear()
        basePortraitPaths.clear()
        basePortraitPaths.addAll(portraitPaths)
        baseLandscapePaths.addAll(landscapePaths)

        portraitUsedPaths.clear()
        landscapeUsedPaths.clear()
        portraitUsedPaths.addAll(portraitPaths)
        landscapeUsedPaths.addAll(landscapePaths)
    }

    /**
     * The result is in pixels; at densityDpi 320 it is 32.
     */
    fun initTouchSlop(context: Context) {
        // 16dp converted to pixels
        touchSlop = context.resources.displayMetrics.densityDpi * 16 / 160
    }

    private fun newPath(): Path {
        return Path()
    }


    /**
     * Needs a bounds call such as `applyBlurToPortrait` just before it, because it crops whatever
     * `workingRect` currently holds.
     */
    fun saveCroppedBitmap() {
        cropSourceBitmap()?.let {
            if (isPortraitMode) portraitSavedBitmaps.add(it)
            else landscapeSavedBitmaps.add(it)
        }
    }

    /**
     * Fills `workingRect` with the offset bounds of the indexed blur path; the index must be valid
     * for that list.
     */
    fun applyBlurToPortrait(index: Int) {
        applyBlurOffset(portraitBlurTransformPaths[index])
    }

    fun applyBlurToLandscape(index: Int) {
        applyBlurOffset(landscapeBlurTransformPaths[index])
    }

    /**
     * Opens a new shape of the current draw mode at the touch point and records that mode in
     * `modeHistory`.
     */
    fun startStroke(event: MotionEvent) {
        touchX = event.x
        touchY = event.y

        when (drawMode.value!!) {
            // Both points start at the touch, so the shape has zero length until
            // `updateActiveShape` moves index 1.
            0 -> {
                isInitial = false
                val points = ArrayList<Point2>(4)
                points.add(Point2(touchX, touchY))
                points.add(Point2(touchX, touchY))
                if (isPortraitMode) {
                    portraitOpenPoints.add(points)
                    portraitArcPaths.add(Path())
                } else {
                    landscapeOpenPoints.add(points)
                    portraitBrushPaths.add(Path())
                }
            }

            3 -> {
                val points = ArrayList<Point2>(4)
                points.add(Point2(touchX, touchY))
                points.add(Point2(touchX, touchY))

                if (isPortraitMode) portraitClosedPoints.add(points)
                else landscapeClosedPoints.add(points)
            }

            // A polyline that `updateActiveShape` extends by a vertex on each move.
            2 -> {
                val path = newPath()
                path.moveTo(touchX, touchY)
                if (isPortraitMode) portraitLinePaths.add(path) else landscapeStrokes.add(path)
            }

            // Mode 1 adds a segment plus the current `maskBitmap`, which must be non-null here;
            // `applyBlurAtIndex` may later replace that bitmap with a crop.
            1 -> {
                val path = newPath()
                path.moveTo(touchX, touchY)
                if (isPortraitMode) {
                    portraitCurrentPaths.add(path)
                    portraitBitmaps.add(maskBitmap!!)
                } else {
                    landscapeBrushPaths.add(path)
                    landscapeBitmaps.add(maskBitmap!!)
                }
            }

            else -> {}
        }

        // Appended after the shape lists change, and appended even for an unknown mode; a mode
        // with no branch stores only its number.
        modeHistory[modeHistory.size] = drawMode.value!!
    }

    /**
     * Picks the shape by the last mode in `modeHistory`, not by the current `drawMode`, so
     * changing mode mid-gesture still updates the shape being drawn. With an empty history the
     * lookup returns null and nothing happens.
     */
    fun updateActiveShape(event: MotionEvent) {
        when (modeHistory[modeHistory.size - 1]) {
            2 -> {
                val currentPath = if (isPortraitMode) portraitLinePaths.last() else landscapeStrokes.last()
                currentPath.lineTo(event.x, event.y)
            }

            0 -> {
                val points = if (isPortraitMode) portraitOpenPoints.last() else landscapeOpenPoints.last()
                // Only the end point moves, so the shape always runs from the gesture start to the
                // latest touch.
                points[1].x = event.x
                points[1].y = event.y
            }

            3 -> {
                val points = if (isPortraitMode) portraitClosedPoints.last() else landscapeClosedPoints.last()
                points[1].x = event.x
                points[1].y = event.y
            }

            // Rebuilds the path as a single segment from the stored first touch, so mode 1 keeps a
            // straight line and not the trail of the finger.
            1 -> {
                val currentPath = if (isPortraitMode) portraitCurrentPaths.last() else landscapeBrushPaths.last()
                val newPath = newPath()
                newPath.reset()
                newPath.moveTo(this.touchX, this.touchY)
                newPath.lineTo(event.x, event.y)
                // `set` copies into the path already stored in the list, so the list entry keeps
                // its identity.
                currentPath.set(newPath)
            }

            else -> {}
        }
    }

    /**
     * Always stores the flag; only when it is true are the working lists reset from the base lists
     * and only the current orientation's smart-mask list rebuilt.
     */
    fun rebuildPaths(enabled: Boolean, displayMetrics: DisplayMetrics) {
        enabledState.value = enabled

        if (enabled) {
            portraitUsedPaths.clear()
            landscapeUsedPaths.clear()
            portraitUsedPaths.addAll(basePortraitPaths)
            landscapeUsedPaths.addAll(baseLandscapePaths)

            if (isPortraitMode) {
                buildPortraitSmartMasks(displayMetrics)
            } else {
                buildLandscapeSmartMasks(displayMetrics)
            }
        }
    }

    /**
     * Keeps the paths from both working lists whose bounds pass `isWithinBounds`, landscape ones
     * first; each measure call overwrites `workingRect` for the check that follows.
     */
    fun buildLandscapeSmartMasks(displayMetrics: DisplayMetrics) {
        landscapeSmartMaskTransformPaths.clear()
        val scaleX = imageWidth.toFloat() / displayMetrics.widthPixels.toFloat()
        val scaleY = imageHeight.toFloat() / displayMetrics.heightPixels.toFloat()
        // The matrix is only set here; no path in this method is transformed by it.
        transformMatrix.setScale(scaleX, scaleY)

        for (i in landscapeUsedPaths.indices) {
            measurePathBounds(landscapeUsedPaths[i])

            if (isWithinBounds()) {
                // The key is the position the path will take in the smart-mask list; the value is
                // its index in the source list.
                landscapeIndexMap[landscapeSmartMaskTransformPaths.size] = i
                landscapeSmartMaskTransformPaths.add(landscapeUsedPaths[i])
            }
        }

        // Width and height of the display are swapped for paths drawn in the other orientation.
        val scaleX2 = imageWidth.toFloat() / displayMetrics.heightPixels.toFloat()
        val scaleY2 = imageHeight.toFloat() / displayMetrics.widthPixels.toFloat()
        transformMatrix.setScale(scaleX2, scaleY2)

        for (i in portraitUsedPaths.indices) {
            measurePathBounds(portraitUsedPaths[i])

            if (isWithinBounds()) {
                landscapeIndexMap[landscapeSmartMaskTransformPaths.size] = i
                landscapeSmartMaskTransformPaths.add(portraitUsedPaths[i])
            }
        }
    }

    /**
     * The portrait counterpart: it scales against `referenceWidth`/`referenceHeight` and adds
     * portrait paths before landscape ones.
     */
    fun buildPortraitSmartMasks(displayMetrics: DisplayMetrics) {
        portraitSmartMaskTransformPaths.clear()
        val scaleX = referenceWidth.toFloat() / displayMetrics.widthPixels.toFloat()
        val scaleY = referenceHeight.toFloat() / displayMetrics.heightPixels.toFloat()
        transformMatrix.setScale(scaleX, scaleY)

        for (i in portraitUsedPaths.indices) {
            measurePathBounds(portraitUsedPaths[i])
            if (isWithinBounds()) {
                portraitIndexMap[portraitSmartMaskTransformPaths.size] = i
                portraitSmartMaskTransformPaths.add(portraitUsedPaths[i])
            }
        }

        val scaleX2 = referenceWidth.toFloat() / displayMetrics.heightPixels.toFloat()
        val scaleY2 = referenceHeight.toFloat() / displayMetrics.widthPixels.toFloat()
        transformMatrix.setScale(scaleX2, scaleY2)

        for (i in landscapeUsedPaths.indices) {
            measurePathBounds(landscapeUsedPaths[i])

            if (isWithinBounds()) {
                portraitIndexMap[portraitSmartMaskTransformPaths.size] = i
                portraitSmartMaskTransformPaths.add(landscapeUsedPaths[i])
            }
        }
    }

    /**
     * Rejects bounds whose left or top edge lies past `sourceBitmap`, and otherwise clips
     * `workingRect` to the bitmap and returns true. Example: on an 800-pixel-wide bitmap, left 700
     * with width 200 gives 900 > 800, so the right edge becomes 800. Negative edges pass
     * unchanged.
     */
    fun isWithinBounds(): Boolean {
        if (sourceBitmap!!.width < workingRect.left || sourceBitmap!!.height < workingRect.top) {
            return false
        }

        if (sourceBitmap!!.width.toFloat() < workingRect.width() + workingRect.left) {
            workingRect.right = sourceBitmap!!.width.toFloat()
        }

        if (sourceBitmap!!.height.toFloat() < workingRect.height() + workingRect.top) {
            workingRect.bottom = sourceBitmap!!.height.toFloat()
        }

        return true
    }

    // Arrow-shaped outline from the first point to the second one
    fun buildCurvedPath(path: ArrayList<Point2>): Path {
        val x0 = path[0].x
        val y0 = path[0].y
        val x1 = path[1].x
        val y1 = path[1].y
        // `atan` of the slope gives an angle between −90° and 90°, so the two directions along the
        // same line get the same base angle.
        val baseAngle = atan((y1 - y0).toDouble() / (x1 - x0).toDouble())

        val angle0 = baseAngle + eightDegrees
        val tanAngle0 = tan(angle0)
        val angle1 = baseAngle - thirtyDegrees
        val tanAngle1 = tan(angle1)
        val angle2 = baseAngle - eightDegrees
        val tanAngle2 = tan(angle2)
        val angle3 = baseAngle + thirtyDegrees
        val tanAngle3 = tan(angle3)

        // Each corner is where two lines cross: one from the first point at `angle0` and one from
        // the second point at `angle1`, from y − y0 = t0(x − x0) and y − y1 = t1(x − x1).
        // `cx1`/`cy1` use `angle2` and `angle3` in the same way.
        val cx0 = ((y0 - y1).toDouble() - tanAngle0 * x0 + tanAngle1 * x1) / (tanAngle1 - tanAngle0)
        val cy0 = (y0 * tanAngle1 - y1 * tanAngle0 + tanAngle0 * (x1 - x0) * tanAngle1) / (tanAngle1 - tanAngle0)
        val cy1 = (y0 * tanAngle3 - y1 * tanAngle2 + tanAngle2 * (x1 - x0) * tanAngle3) / (tanAngle3 - tanAngle2)
        val cx1 = ((y0 - y1).toDouble() - tanAngle2 * x0 + tanAngle3 * x1) / (tanAngle3 - tanAngle2)

        // The inner corners use the narrower four- and twenty-degree offsets, so the outline is
        // slimmer at the start than at the head.
        val angleMid0 = baseAngle + fourDegrees
        val tanMid0 = tan(angleMid0)
        val angleMid1 = baseAngle - twentyDegrees
        val tanMid1 = tan(angleMid1)
        val angleMid2 = baseAngle - fourDegrees
        val tanMid2 = tan(angleMid2)
        val angleMid3 = baseAngle + twentyDegrees
        val tanMid3 = tan(angleMid3)

        val cmx0 = ((y0 - y1).toDouble() - tanMid2 * x0 + tanMid3 * x1) / (tanMid3 - tanMid2)
        val cmy0 = (y0 * tanMid3 - y1 * tanMid2 + tanMid2 * (x1 - x0) * tanMid3) / (tanMid3 - tanMid2)
        val cmy1 = (y0 * tanMid1 - y1 * tanMid0 + tanMid0 * (x1 - x0) * tanMid1) / (tanMid1 - tanMid0)
        val cmx1 = ((y0 - y1).toDouble() - tanMid0 * x0 + tanMid1 * x1) / (tanMid1 - tanMid0)

        val newPath = newPath()
        // The outline runs start → inner corner → outer corner → end → other outer corner → other
        // inner corner → start.
        newPath.moveTo(x0, y0)
        newPath.lineTo(cmx0.toFloat(), cmy0.toFloat())
        newPath.lineTo(cx1.toFloat(), cy1.toFloat())
        newPath.lineTo(x1, y1)
        newPath.lineTo(cx0.toFloat(), cy0.toFloat())
        newPath.lineTo(cmx1.toFloat(), cmy1.toFloat())
        newPath.lineTo(x0, y0)
        newPath.close()
        return newPath
    }

    /**
     * Fills `workingRect` from the indexed brush path; only for the last index in mode 1 does it
     * replace that index's bitmap with the crop, and an empty crop keeps the old bitmap.
     */
    fun applyBlurAtIndex(index: Int, maxSize: Int) {
        val path = if (isPortraitMode) portraitCurrentPaths[index] else landscapeBrushPaths[index]
        applyBlurOffset(path)

        if (index == maxSize - 1) {
            if (drawMode.value!! == 1) {
                // store cropped bitmap
                cropSourceBitmap()?.let {
                    if (isPortraitMode) {
                        portraitBitmaps[index] = it
                    } else {
                        landscapeBitmaps[index] = it
                    }
                }
            }
        }
    }

    /**
     * Removes the first smart-mask path of the current orientation whose bounds, padded by
     * `touchSlop`, contain the touch. The touch is moved into path space by subtracting the offset
     * first.
     */
    fun eraseAtPoint(e: MotionEvent) {
        var erased = false

        if (isPortraitMode) {
            for (i in portraitSmartMaskTransformPaths.indices) {
                val path = portraitSmartMaskTransformPaths[i]
                measurePathBounds(path)


                // Example: with touchSlop 32 and offsetX 0, a touch at x=100 hits any bounds whose
                // left edge is at most 132 and whose right edge is at least 68.
                if (workingRect.left <= e.x - offsetX + touchSlop && workingRect.right >= e.x - offsetX - touchSlop && workingRect.top <= e.y - offsetY + touchSlop && workingRect.bottom >= e.y - offsetY - touchSlop) {
                    erased = true
                    // The path is also removed from both working lists, so the next `rebuildPaths`
                    // with `enabled = false` cannot bring it back; only `setBasePaths` or an
                    // enabled rebuild does.
                    portraitSmartMaskTransformPaths.removeAt(i)

                    try {
                        // Failures are logged and skipped, so one failed removal does not stop
                        // the other.
                        portraitUsedPaths.remove(path)
                    } catch (e: Exception) {
                        ZennonixLogger.logDebug("ZennonixFeedback:\n ${e.stackTraceToString()}")
                    }

                    try {
                        landscapeUsedPaths.remove(path)
                    } catch (e: Exception) {
                        ZennonixLogger.logDebug("ZennonixFeedback:\n ${e.stackTraceToString()}")
                    }
                    // Stopping after one removal erases one path per touch and avoids reading
                    // indices that the `removeAt` has shifted.
                    break
                }
            }
        } else {
            for (i in landscapeSmartMaskTransformPaths.indices) {
                val path = landscapeSmartMaskTransformPaths[i]
                measurePathBounds(path)

                if (workingRect.left <= e.x - offsetX + touchSlop && workingRect.right >= e.x - offsetX - touchSlop && workingRect.top <= e.y - offsetY + touchSlop && workingRect.bottom >= e.y - offsetY - touchSlop) {
                    erased = true
                    landscapeSmartMaskTransformPaths.removeAt(i)

                    try {
                        landscapeUsedPaths.remove(path)
                    } catch (e: Exception) {
                        ZennonixLogger.logDebug("ZennonixFeedback:\n ${e.stackTraceToString()}")
                    }

                    try {
                        portraitUsedPaths.remove(path)
                    } catch (e: Exception) {
                        ZennonixLogger.logDebug("ZennonixFeedback:\n ${e.stackTraceToString()}")
                    }
                    break
                }
            }
        }

        // After a hit, the most recently started drawn shape is popped from the lists of its
        // recorded mode, whichever path was hit.
        if (erased) {
            when (modeHistory[modeHistory.size - 1]) {
                3 -> {
                    if (isPortraitMode) {
                        portraitClosedPoints.removeLast()
                    } else {
                        landscapeClosedPoints.removeLast()
                    }
                }
                2 -> {
                    if (isPortraitMode) portraitLinePaths.removeLast() else landscapeStrokes.removeLast()
                }
                1 -> {
                    if (isPortraitMode) {
                        portraitCurrentPaths.removeLast()
                        portraitBitmaps.removeLast()
                    } else {
                        landscapeBrushPaths.removeLast()
                        landscapeBitmaps.removeLast()
                    }
                }
                0 -> {
                    if (isPortraitMode) {
                        portraitOpenPoints.removeLast()
                        portraitArcPaths.removeLast()
                    } else {
                        landscapeOpenPoints.removeLast()
                        portraitBrushPaths.removeLast()
                    }
                }
            }

            // Drops the top of the stack so that the next erase pops the shape before it.
            modeHistory.remove(modeHistory.size - 1)
        }
    }

    /**
     * The view's tag must be a numeric string; a non-numeric or null tag fails in `toInt` before
     * the range check.
     */
    fun setDrawStyle(view: View) {
        val styleValue = view.tag.toString().toInt()

        when (styleValue) {
            0, 1, 2, 3 -> drawMode.value = styleValue
            else -> throw RuntimeException("You are trying to set an invalid drawStyleValue : $styleValue")
        }
    }

    /**
     * Clears the drawn shapes, bitmaps and mode history. The base, working and smart-mask path
     * lists and the index maps are left as they are, so smart masks survive a reset.
     */
    fun reset() {
        portraitLinePaths.clear()
        portraitCurrentPaths.clear()
        portraitClosedPoints.clear()
        portraitArcPaths.clear()
        portraitBitmaps.clear()
        portraitOpenPoints.clear()
        portraitMaskedPaths.clear()
        portraitBlurTransformPaths.clear()
        landscapeMaskPaths.clear()
        portraitLassoPaths.clear()
        portraitSavedBitmaps.clear()
        landscapeStrokes.clear()
        landscapeBrushPaths.clear()
        portraitBrushPaths.clear()
        landscapeClosedPoints.clear()
        landscapeBitmaps.clear()
        landscapeOpenPoints.clear()
        landscapeSmartMaskPaths.clear()
        landscapeBlurTransformPaths.clear()
        portraitBlurBufferPaths.clear()
        landscapeBlurPaths.clear()
        landscapeSavedBitmaps.clear()
        modeHistory.clear()
        // Marks the state as new again; only mode-0 strokes clear this flag in `startStroke`.
        isInitial = true
    }
}
