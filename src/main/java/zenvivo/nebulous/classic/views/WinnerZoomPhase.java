package zenvivo.nebulous.classic.views;

/**
 * Phases of the winner camera zoom animation.
 */
enum WinnerZoomPhase
{
    /** No winner zoom active. */
    NONE,
    /** Camera is moving toward the winner. */
    ZOOMING_TO_WINNER,
    /** Camera stays zoomed on the winner. */
    SITTING_AT_WINNER,
    /** Camera is zooming back out. */
    ZOOMING_OUT
}
