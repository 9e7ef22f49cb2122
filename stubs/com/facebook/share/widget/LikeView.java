// Stand-in for outside code (a library not served by any registry): only the members the project calls.
package com.facebook.share.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Shows nothing. */
public class LikeView extends FrameLayout {
    public LikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** setObjectIdAndType */
    public void a(String objectId, g type) {
    }

    public void setLikeViewStyle(i style) {
    }

    public void setAuxiliaryViewPosition(c position) {
    }
}
