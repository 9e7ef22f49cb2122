/*
 * Callback interface that receives the new ConnectionState when a connection changes state.
 */
package zenvivo.nebulous.game;

public abstract interface ConnectionListener2
{
  public abstract void onStateChanged(ConnectionState state);
}
