// Stand-in for outside code (a library not served by any registry): only the members the project calls.
package com.facebook.share.widget;

public enum i {
    BOX_COUNT
}
