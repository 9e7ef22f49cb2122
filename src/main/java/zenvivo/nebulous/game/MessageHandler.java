package zenvivo.nebulous.game;

import zenvivo.nebulous.lobby.AccountStatusMessage;
import zenvivo.nebulous.lobby.AccountStatusRequest;
import zenvivo.nebulous.game.message.AddGroupLobbyStartMessage;
import zenvivo.nebulous.lobby.BlobUpdateMessage;
import zenvivo.nebulous.lobby.ClanChatMessage;
import zenvivo.nebulous.lobby.ClientStatusRequestMessage;
import zenvivo.nebulous.lobby.ControlMessage;
import zenvivo.nebulous.lobby.DotUpdateMessage;
import zenvivo.nebulous.lobby.EjectMessage;
import zenvivo.nebulous.lobby.EnterGameRequestMessage;
import zenvivo.nebulous.lobby.EnterGameResultMessage;
import zenvivo.nebulous.lobby.FriendChatMessage;
import zenvivo.nebulous.lobby.GameUpdateMessage;
import zenvivo.nebulous.lobby.GroupLobbyChatMessage;
import zenvivo.nebulous.lobby.GroupLobbyCreateMessage;
import zenvivo.nebulous.lobby.GroupLobbyUpdate;
import zenvivo.nebulous.lobby.GroupLobbyWarning;
import zenvivo.nebulous.lobby.InvalidateClient;
import zenvivo.nebulous.lobby.JoinRequest;
import zenvivo.nebulous.lobby.JoinResult;
import zenvivo.nebulous.lobby.LobbyCreateResponse;
import zenvivo.nebulous.lobby.LobbyJoinRequest;
import zenvivo.nebulous.lobby.LobbyJoinResult;
import zenvivo.nebulous.lobby.LobbyLeaveRequest;
import zenvivo.nebulous.lobby.LobbyListRequest;
import zenvivo.nebulous.lobby.LobbyListResult;
import zenvivo.nebulous.lobby.MessageListener;
import zenvivo.nebulous.lobby.PlayerNamesMessage;
import zenvivo.nebulous.lobby.ShutdownWarningMessage;
import zenvivo.nebulous.lobby.SplitMessage;
import zenvivo.nebulous.lobby.TopScoresMessage;

/**
 * One handle overload for each message class. Java picks the overload from the argument's
 * compile-time type, so a message held as a supertype will not reach these methods without a cast.
 * AddGroupLobbyStartMessage comes from the game message package, and every other type comes from
 * the lobby package. An implementation must supply every overload, even for messages it ignores. A
 * message class with no overload here needs a new method. Adding one changes every implementation.
 */
public interface MessageHandler extends MessageListener {
	 
	public void handle(AccountStatusRequest message);

	public void handle(AddGroupLobbyStartMessage message);
	
	public void handle(GroupLobbyUpdate message);
	
	public void handle(GroupLobbyWarning message);
	
	public void handle(InvalidateClient message);
	
	public void handle(JoinResult message);
	
	public void handle(JoinRequest message);
	
	public void handle(DotUpdateMessage message);

	public void handle(BlobUpdateMessage message);

	public void handle(PlayerNamesMessage message);

	public void handle(ShutdownWarningMessage message);

	public void handle(ClientStatusRequestMessage message);

	public void handle(TopScoresMessage message);

	public void handle(AccountStatusMessage message);

	public void handle(EjectMessage message);

	public void handle(SplitMessage message);

	public void handle(ClanChatMessage message);

	public void handle(ControlMessage message);

	public void handle(EnterGameRequestMessage message);

	public void handle(EnterGameResultMessage message);

	public void handle(FriendChatMessage message);

	public void handle(GameUpdateMessage message);

	public void handle(GroupLobbyChatMessage message);

	public void handle(GroupLobbyCreateMessage message);

	public void handle(LobbyCreateResponse message);

	public void handle(LobbyJoinRequest message);

	public void handle(LobbyJoinResult message);
			
	public void handle(LobbyLeaveRequest message);

	public void handle(LobbyListRequest message);
			
	public void handle(LobbyListResult message);
}
