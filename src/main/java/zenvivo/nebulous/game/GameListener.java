package zenvivo.nebulous.game;

import java.util.List;

/**
 * The List parameters are raw, so their element types are not checked at compile time.
 */
public abstract interface GameListener
{
  public abstract void onMessage(int id, String name, String text);
  
  public abstract void onLobbyList(List lobbies);
  
  public abstract void onScoreboard(List entries, float value);
  
  public abstract void onCellsUpdate(int[] ids, GameType[] types, Visibility[] visibilities, boolean[] flags);
  
  /**
   * A group lobby's game has started (not the Fragment lifecycle's onStart).
   */
  public abstract void onGroupLobbyStarted();
}
