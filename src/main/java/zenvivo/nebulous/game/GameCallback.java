/*
 * Callbacks from a game server for joining, errors, goal or list results, bounds changes and
 * closing. The changing flag is passed with join and result events.
 */
package zenvivo.nebulous.game;

import zenvivo.nebulous.entity.message.Message;
import java.util.List;

public interface GameCallback {

    public void onJoined(AbstractGameServer server, Player player, boolean changing);

    public void onError(AbstractGameServer server, Exception e);

    public void onResult(Goal goal, Player player, boolean changing);

    public void onListResult(List list, Player player, boolean changing);

    public void onBoundsChanged(Message message, float x, float y, float myX, float myY, float size, float mapSize);

    public void onClosed();
}
