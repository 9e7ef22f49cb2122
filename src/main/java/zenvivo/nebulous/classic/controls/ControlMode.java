/*
 * Steering styles that VirtualJoystick switches on; ALL caches values().
 */
package zenvivo.nebulous.classic.controls;

public enum ControlMode
{
    NORMAL,
    RELATIVE,
    DRAG_TOWARD,
    DRAG_AWAY,
    TOUCH_AND_GO,
    TILT;

    public static final ControlMode[] ALL = ControlMode.values();
}
