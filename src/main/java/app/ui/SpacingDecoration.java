/*
 * Adds 10-pixel horizontal gaps around items of a RecyclerView driven by a LinearLayoutManager,
 * mirroring sides when the layout is reversed. Each item gets a gap on its trailing side, and the
 * first item also gets one on its leading side, so the row is padded at both ends.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SpacingDecoration extends RecyclerView.ItemDecoration {

    private boolean isFirstItem ( View view , RecyclerView parent ) {
        return parent.getChildAdapterPosition ( view ) == 0;
    }

    private boolean isLastItem ( View view , RecyclerView parent ) {
        // The adapter must be set. An item counts as last when its adapter position equals the item
        // count minus 1.
        return parent.getChildAdapterPosition ( view ) == parent.getAdapter ( ).getItemCount ( ) - 1;
    }

    @Override
    public void getItemOffsets ( @NonNull Rect outRect , View view , RecyclerView parent , @NonNull RecyclerView.State state ) {
        // The cast requires a LinearLayoutManager; a reversed layout puts the trailing edge on the
        // left.
        boolean reverseLayout =
                ( ( LinearLayoutManager ) parent.getLayoutManager ( ) ).getReverseLayout ( );
        // A single-item list takes this branch, so its lone item gets only the trailing gap.
        if ( isLastItem ( view , parent ) ) {
            if ( reverseLayout ) {
                outRect.left = 10;
            } else {
                outRect.right = 10;
            }
        } else {
            if ( reverseLayout ) {
                outRect.left = 10;
            } else {
                outRect.right = 10;
            }

            // Example with three items, not reversed: item 0 gets left 10 and right 10, items 1
            // and 2 get right 10 only.
            if ( isFirstItem ( view , parent ) ) {
                if ( reverseLayout ) {
                    outRect.right = 10;
                } else {
                    outRect.left = 10;
                }
            }
        }
    }

    @Override
    public void onDraw ( @NonNull Canvas canvas , @NonNull RecyclerView parent , @NonNull RecyclerView.State state) {
        boolean reverseLayout = ( ( LinearLayoutManager ) parent.getLayoutManager ( ) ).getReverseLayout ( );
        RecyclerView.LayoutParams itemLayoutParam;
        // Walks only the attached children, stopping at the one whose adapter position is the
        // last.
        for ( int index = 0 ; index <= parent.getChildCount ( ) - 1 ; index++ ) {
            View view = parent.getChildAt ( index );
            itemLayoutParam = ( RecyclerView.LayoutParams ) view.getLayoutParams ( );
            if ( isLastItem ( view , parent ) ) {
                if ( reverseLayout ) {
                    int left = view.getLeft ( ) - itemLayoutParam.leftMargin;
                } else {
                    int right = view.getRight ( ) + itemLayoutParam.rightMargin;
                }
                break;
            }
        }
    }
}
