package zenvivo.nebulous.classic.controls;

/**
 * Where the two action buttons go; VirtualJoystick lays them out from this.
 */
public enum ButtonPlacement
{
    LEFT, RIGHT, SIDES, STACK_LEFT, STACK_RIGHT;

    /**
     * All enumeration fields as an array.
     */
    public static final ButtonPlacement[] ALL = ButtonPlacement.values();
}
