/*
 * Spacing decoration that only sets offsets and draws nothing, giving every row the same
 * horizontal and bottom space.
 */
package decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing around the language rows: horizontal on both sides, vertical below every row and above
 * the first.
 */
class LanguageItemDecoration(
    private val horizontalSpace: Int,
    private val verticalSpace: Int
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.left = horizontalSpace
        outRect.right = horizontalSpace
        outRect.bottom = verticalSpace
        // Only position 0 gets top space, so neighbouring rows stay verticalSpace apart instead of
        // doubling. With 8 px, the first row has 8 above and 8 below, and every later gap is 8.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = verticalSpace
        }
    }
}
