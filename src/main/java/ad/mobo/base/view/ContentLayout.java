package ad.mobo.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 高度不超过maxHeight的布局，maxHeight不大于0时不限制
 */

public class ContentLayout extends FrameLayout {

    public int maxHeight = -1;

    public ContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is clamped and its mode kept. For example, maxHeight 300 with AT_MOST
        // 500 becomes AT_MOST 300, and EXACTLY 500 becomes EXACTLY 300. A spec of 200 is left
        // unchanged. UNSPECIFIED (inside a scrolling parent) becomes AT_MOST 300.
        if (maxHeight > 0) {
            int specHeight = View.MeasureSpec.getSize(heightMeasureSpec);
            if (View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.UNSPECIFIED) {
                heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST);
            } else if (specHeight > maxHeight) {
                heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.getMode(heightMeasureSpec));
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
