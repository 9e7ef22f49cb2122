// Stand-in for outside code (a library not served by any registry): only the members the project calls.
package com.facebook.share.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Shows nothing. */
public class LikeView extends FrameLayout {
    public enum ObjectType { PAGE }

    public enum Style { BOX_COUNT }

    public enum AuxiliaryViewPosition { TOP }

    public LikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setObjectIdAndType(String objectId, ObjectType type) {
    }

    public void setLikeViewStyle(Style style) {
    }

    public void setAuxiliaryViewPosition(AuxiliaryViewPosition position) {
    }
}
