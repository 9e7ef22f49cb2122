/*
 * Handshake states a slot passes through between its requester and the background renderer.
 */
package zenvivo.nebulous.classic.views;

public enum LoadState
{
    IDLE,
    LOADING,
    RECYCLING,
    LOADED
}
