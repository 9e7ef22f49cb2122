/*
 * Declares a separately named callback for each message type from the lobby package, on top of
 * whatever MessageListener requires. Each method has its own name and takes one concrete message
 * type, so dispatching code must choose the method itself rather than rely on overload resolution.
 * Every method returns void, so any reply has to be sent through other code.
 */
package zenvivo.nebulous.game;

import zenvivo.nebulous.lobby.AccountStatusMessage;
import zenvivo.nebulous.lobby.AccountStatusRequest;
import zenvivo.nebulous.lobby.GroupLobbyStartMessage;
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
 * Every type comes from the lobby package. An implementation must supply every overload, even for
 * messages it ignores. A
 * message class with no overload here needs a new method. Adding one changes every implementation.
 */
public interface MessageHandler extends MessageListener {
	 
	public void onAccountStatusRequest(AccountStatusRequest message);

	public void onGroupLobbyStart(GroupLobbyStartMessage message);
	
	public void onGroupLobbyUpdate(GroupLobbyUpdate message);
	
	public void onGroupLobbyWarning(GroupLobbyWarning message);
	
	public void onInvalidateClient(InvalidateClient message);
	
	/**
	 * Both the join request and its result are declared here, so an implementation receives both
	 * directions of the exchange, as it also does for enter-game, lobby join and lobby list.
	 */
	public void onJoinResult(JoinResult message);
	
	public void onJoinRequest(JoinRequest message);
	
	/**
	 * Dot and blob updates have separate callbacks with distinct types, so each kind of update
	 * reaches only its own method.
	 */
	public void onDotUpdate(DotUpdateMessage message);

	public void onBlobUpdate(BlobUpdateMessage message);

	public void onPlayerNames(PlayerNamesMessage message);

	public void onShutdownWarning(ShutdownWarningMessage message);

	public void onClientStatusRequest(ClientStatusRequestMessage message);

	public void onTopScores(TopScoresMessage message);

	public void onAccountStatus(AccountStatusMessage message);

	public void onEject(EjectMessage message);

	public void onSplit(SplitMessage message);

	public void onClanChat(ClanChatMessage message);

	public void onControl(ControlMessage message);

	public void onEnterGameRequest(EnterGameRequestMessage message);

	public void onEnterGameResult(EnterGameResultMessage message);

	public void onFriendChat(FriendChatMessage message);

	public void onGameUpdate(GameUpdateMessage message);

	public void onGroupLobbyChat(GroupLobbyChatMessage message);

	/**
	 * Group lobby creation pairs GroupLobbyCreateMessage with LobbyCreateResponse. The two
	 * callbacks use different prefixes, so searching for one name will not find the other.
	 */
	public void onGroupLobbyCreate(GroupLobbyCreateMessage message);

	public void onLobbyCreateResponse(LobbyCreateResponse message);

	public void onLobbyJoinRequest(LobbyJoinRequest message);

	public void onLobbyJoinResult(LobbyJoinResult message);
			
	public void onLobbyLeaveRequest(LobbyLeaveRequest message);

	public void onLobbyListRequest(LobbyListRequest message);
			
	public void onLobbyListResult(LobbyListResult message);
}
