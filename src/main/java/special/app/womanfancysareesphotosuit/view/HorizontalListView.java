package special.app.womanfancysareesphotosuit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * A horizontally scrolling list of its adapter's items; a tap on an item calls the
 * OnItemClickListener with that position.
 */
@SuppressWarnings("deprecation")
public class HorizontalListView extends Gallery {

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A 4 px gap, and full alpha so items that are not selected are not dimmed.
        setSpacing(4);
        setUnselectedAlpha(1f);
    }
}
