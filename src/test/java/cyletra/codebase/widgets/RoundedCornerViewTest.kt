/*
 * Draws a RoundedCornerView with no background inside a 100 by 100 FrameLayout into a bitmap.
 * Robolectric's native graphics mode produces real pixels, and the centre pixel must be white, the
 * fill the view paints by itself.
 */
package cyletra.codebase.widgets

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RoundedCornerViewTest {

    @Test
    fun withoutABackgroundItPaintsItsFill() {
        // In a layout, as a parent draws its children.
        val layout = FrameLayout(RuntimeEnvironment.getApplication())
        layout.addView(RoundedCornerView(layout.context))
        val exactly = View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY)
        layout.measure(exactly, exactly)
        // Measuring with EXACTLY 100 and laying out come before draw; otherwise the child has zero
        // size and paints nothing.
        layout.layout(0, 0, 100, 100)
        val bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)
        layout.draw(Canvas(bitmap))
        assertEquals(Color.WHITE, bitmap.getPixel(50, 50))
    }
}
