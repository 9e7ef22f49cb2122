package zenvivo.nebulous.game;

import zenvivo.nebulous.entity.message.Message;
import java.util.List;

/**
 * Events a game server reports to its owner: join, error, result, list, bounds change and close.
 */
public interface GameCallback {

    public void onJoined(AbstractGameServer abstractgameserver, Player player, boolean flag);

    public void onError(AbstractGameServer abstractgameserver, Exception exception);

    public void onResult(Goal goal, Player player, boolean flag);

    public void onListResult(List list, Player player, boolean flag);

    public void onBoundsChanged(Message message, float f, float f1, float f2, float f3, float f4, float f5);

    public void onClosed();
}
