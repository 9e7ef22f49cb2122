/*
 * Passes raw packet bytes and decoded messages between a MessageDecoder, a GameClient and a
 * GameRoom. Outgoing buffers from sendToAll and sendChunk, and incoming bytes from handleBytes,
 * all go to transport.handlePacket. The first two name target as both endpoints, while handleBytes
 * names this handler. Of the typed callbacks, only control, split, join-request, eject,
 * disconnect, connect-request and keep-alive messages are posted to dispatcher, along with
 * anything given to handleMessage; the rest are discarded. No constructor sets the three public
 * fields, so callers must assign them before any method that uses them is called.
 */
package zenvivo.nebulous.classic.model;

import zenvivo.nebulous.game.GameClient;
import zenvivo.nebulous.game.GameRoom;
import zenvivo.nebulous.game.MessageDecoder;
import zenvivo.nebulous.game.MessageHandler;
import zenvivo.nebulous.lobby.AccountStatusRequest;
import zenvivo.nebulous.lobby.AccountStatusMessage;
import zenvivo.nebulous.lobby.BlobUpdateMessage;
import zenvivo.nebulous.lobby.ClanChatMessage;
import zenvivo.nebulous.lobby.ClientStatusRequestMessage;
import zenvivo.nebulous.lobby.ConnectRequestMessage;
import zenvivo.nebulous.lobby.ConnectResultMessage;
import zenvivo.nebulous.lobby.ControlMessage;
import zenvivo.nebulous.lobby.DisconnectMessage;
import zenvivo.nebulous.lobby.DotUpdateMessage;
import zenvivo.nebulous.lobby.EjectMessage;
import zenvivo.nebulous.lobby.EnterGameRequestMessage;
import zenvivo.nebulous.lobby.EnterGameResultMessage;
import zenvivo.nebulous.lobby.FriendChatMessage;
import zenvivo.nebulous.lobby.GameUpdateMessage;
import zenvivo.nebulous.lobby.GroupLobbyChatMessage;
import zenvivo.nebulous.lobby.GroupLobbyCreateMessage;
import zenvivo.nebulous.lobby.GroupLobbyStartMessage;
import zenvivo.nebulous.lobby.GroupLobbyUpdate;
import zenvivo.nebulous.lobby.GroupLobbyWarning;
import zenvivo.nebulous.lobby.InvalidateClient;
import zenvivo.nebulous.lobby.JoinRequest;
import zenvivo.nebulous.lobby.JoinResult;
import zenvivo.nebulous.lobby.KeepAlive;
import zenvivo.nebulous.lobby.LobbyCreateResponse;
import zenvivo.nebulous.lobby.LobbyJoinRequest;
import zenvivo.nebulous.lobby.LobbyJoinResult;
import zenvivo.nebulous.lobby.LobbyLeaveRequest;
import zenvivo.nebulous.lobby.LobbyListRequest;
import zenvivo.nebulous.lobby.LobbyListResult;
import zenvivo.nebulous.lobby.Message;
import zenvivo.nebulous.lobby.MessageListener;
import zenvivo.nebulous.lobby.PacketListener;
import zenvivo.nebulous.lobby.PacketSender;
import zenvivo.nebulous.lobby.PlayerNamesMessage;
import zenvivo.nebulous.lobby.ShutdownWarningMessage;
import zenvivo.nebulous.lobby.SplitMessage;
import zenvivo.nebulous.lobby.TopScoresMessage;

public class NetworkPacketHandler implements MessageHandler, PacketSender, PacketListener,MessageListener{
	/**
	 * Receives every message this handler forwards through post, so it must be set before the
	 * first message arrives.
	 */
	public GameRoom dispatcher;
	/**
	 * Used as both endpoints when sendToAll and sendChunk pass outgoing buffers to transport.
	 */
	public GameClient target;
	/**
	 * Decoder on every byte path: sendToAll, sendChunk and handleBytes each call its handlePacket
	 * with true as the last argument.
	 */
	public MessageDecoder transport;
	
	@Override
	public void sendToAll(byte[] buf, Iterable players) {
		transport.handlePacket(buf, target, target, true);	
	}

	@Override
	public void sendChunk(byte[] buf, int addr) {
		transport.handlePacket(buf, target, target, true);	
	}

	@Override
	public void handleBytes(byte[] data) {
		transport.handlePacket(data,this,this, true);		
	}
	
	// incoming messages forwarded to the game room 
	@Override
	public void handleMessage(Message message) {
		dispatcher.post(message);
	}

	@Override
	public void onGameUpdate(GameUpdateMessage message) {
		
	}

	@Override
	public void onControl(ControlMessage message) {
		// The cast routes each forwarded type through the single post(Message) entry point.
		dispatcher.post((Message) message);		
	}

	@Override
	public void onSplit(SplitMessage message) {
		dispatcher.post((Message) message);	
	}

	@Override
	public void onDotUpdate(DotUpdateMessage message) {
		
	}

	@Override
	public void onJoinRequest(JoinRequest message) {
		dispatcher.post((Message) message);	
	}

	@Override
	public void onJoinResult(JoinResult message) {

	}

	@Override
	public void onPlayerNames(PlayerNamesMessage message) {
		
	}

	@Override
	public void onEject(EjectMessage message) {
		dispatcher.post((Message) message);	
	}

	@Override
	public void onTopScores(TopScoresMessage message) {
		
	}

	@Override
	public void onShutdownWarning(ShutdownWarningMessage message) {
		
	}

	@Override
	public void onLobbyListRequest(LobbyListRequest msg) {
	
	}

	@Override
	public void onLobbyListResult(LobbyListResult msg) {
		
	}

	@Override
	public void onGroupLobbyChat(GroupLobbyChatMessage msg) {
		
	}

	@Override
	public void onGroupLobbyStart(GroupLobbyStartMessage msg) {
		
	}

	@Override
	public void onGroupLobbyCreate(GroupLobbyCreateMessage msg) {
		
	}

	@Override
	public void onLobbyCreateResponse(LobbyCreateResponse msg) {
		
	}

	@Override
	public void onLobbyJoinRequest(LobbyJoinRequest msg) {
		
	}

	@Override
	public void onLobbyJoinResult(LobbyJoinResult msg) {
		
	}

	@Override
	public void onGroupLobbyUpdate(GroupLobbyUpdate msg) {
		
	}

	@Override
	public void onLobbyLeaveRequest(LobbyLeaveRequest msg) {
		
	}

	@Override
	public void onBlobUpdate(BlobUpdateMessage msg) {
		
	}

	@Override
	public void onEnterGameRequest(EnterGameRequestMessage msg) {
		
	}

	@Override
	public void onEnterGameResult(EnterGameResultMessage msg) {
		
	}

	@Override
	public void onGroupLobbyWarning(GroupLobbyWarning msg) {
		
	}


	@Override
	public void onAccountStatusRequest(AccountStatusRequest msg) {
		
	}


	@Override
	public void onAccountStatus(AccountStatusMessage msg) {
		
	}


	@Override
	public void onFriendChat(FriendChatMessage msg) {
		
	}


	@Override
	public void onClientStatusRequest(ClientStatusRequestMessage msg) {
		
	}


	@Override
	public void onInvalidateClient(InvalidateClient msg) {
		
	}


	@Override
	public void onClanChat(ClanChatMessage msg) {
		
	}

	@Override
	public void onDisconnect(DisconnectMessage msg) {
		// Disconnect messages are posted to dispatcher in the same way as control and split
		// messages.
		dispatcher.post((Message) msg);	
	}

	@Override
	public void onConnectResult(ConnectResultMessage msg) {
		
	}

	@Override
	public void onConnectRequest(ConnectRequestMessage msg) {
		dispatcher.post((Message) msg);	
	}

	@Override
	public void onKeepAlive(KeepAlive msg) {
		dispatcher.post((Message) msg);	
	}
}
