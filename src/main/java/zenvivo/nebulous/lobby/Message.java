/*
 * Base class for lobby packets. Subclasses call beginWriteWithId or beginWrite, write their fields
 * to output and then take buffer.toByteArray(); on input, readHeader runs first and fills length.
 * The buffer and stream are allocated on the first write and reused by later writes on the same
 * instance. The normalized helpers pack a float from [min, max] into 8, 16 or 24 unsigned bits and
 * scale it back.
 */
package zenvivo.nebulous.lobby;

import zenvivo.nebulous.game.PooledMessage;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public abstract class Message extends PooledMessage
{
	/**
	 * Its ordinal is the first byte of each packet built through beginWrite or beginWriteWithId.
	 */
	public final MessageType type;
	
	protected ByteArrayOutputStream buffer = null;
	protected DataOutputStream output = null;

	public int length;

	public Message(MessageType retype)
	{
		type = retype;
	}

	/**
	 * Returns a new instance on each call, or null for any type with no case here, so callers must
	 * check for null before decoding.
	 */
	public static Message create(MessageType retype)
	{
		Message ret = null;
		switch (retype)
		{
		case CONTROL:
			ret = new ControlMessage();
			break;

        case KEEP_ALIVE:
            ret = new KeepAlive();
            break;

		case ACTION_EJECT:
			ret = new EjectMessage();
			break;

		case ACTION_SPLIT:
			ret = new SplitMessage();
			break;

		case GAME_UPDATE:
			ret = new GameUpdateMessage();
			break;

		case DISCONNECT:
			ret = new DisconnectMessage();
			break;

		case CONNECT_REQUEST_2:
			ret = new ConnectRequestMessage();
			break;
            
        case ACCOUNT_STATUS_REQUEST:
            ret = new AccountStatusRequest();
            break;

        case ACCOUNT_STATUS_RESULT:
            ret = new AccountStatusMessage();
            break;

        case CONNECT_RESULT:
			ret = new ConnectResultMessage();
			break;

		case CLIENT_STATUS_CHANGE_REQUEST:
			ret = new ClientStatusRequestMessage();
			break;

		case CLIENT_STATUS_CHANGE_RESULT:
			ret = new ClientStatusResultMessage();
			break;
			
		case ENTER_GAME_REQUEST_MESSAGE:
			ret = new EnterGameRequestMessage();
			break;
			
		case ENTER_GAME_RESULT_MESSAGE:
			ret = new EnterGameResultMessage();
			break;
			
		case GROUP_LOBBY_CHAT_MESSAGE:
			ret = new GroupLobbyChatMessage();
			break;
			
		case FRIEND_CHAT_MESAGE:
			ret = new FriendChatMessage();
			break;
			
		case GROUP_LOBBY_CREATE_REQUEST:
			ret = new GroupLobbyCreateMessage();
			break;
			
		case GROUP_LOBBY_JOIN_REQUEST:
			ret = new LobbyJoinRequest();
			break;
			
		case GROUP_LOBBY_LEAVE:
			ret = new LobbyLeaveRequest();
			break;
			
		case GROUP_LOBBY_JOIN_RESULT:
			ret = new LobbyJoinResult();
			break;
			
		case GROUP_LOBBY_LIST_RESULT:
			ret = new LobbyListResult();
			break;
			
		case GROUP_LOBBY_START:
			ret = new GroupLobbyStartMessage();
			break;
			
		case GROUP_LOBBY_UPDATE:
			ret = new GroupLobbyUpdate();
			break;
			
		case GROUP_LOBBY_WARN_MESSAGE:
			ret = new GroupLobbyWarning();
			break;
			
		case GROUP_LOBBY_CREATE_RESULT:
			ret = new LobbyCreateResponse();
			break;
			
		case GROUP_LOBBY_LIST_REQUEST:
			ret = new LobbyListRequest();
			break;
			
		case JOIN_REQUEST:
			ret = new JoinRequest();
			break;
			
		case JOIN_RESULT:
			ret = new JoinResult();
			break;
			
		case MULTI_DOT_UPDATE:
			ret = new DotUpdateMessage();
			break;
			
		case MULTI_SERVER_BLOB_UPDATE:
			ret = new BlobUpdateMessage();
			break;

		case TOP_SCORES:
			ret = new TopScoresMessage();
			break;
			
		case SERVER_SHUTDOWN_WARNING:
			ret = new ShutdownWarningMessage();
			break;
			
		case PLAYER_NAMES:
			ret = new PlayerNamesMessage();
			break;
			
		case INVALIDATE_CLIENT:
			ret = new InvalidateClient();
			break;
			
		case CLAN_CHAT_MSG:
			ret = new ClanChatMessage();
			break;
		}
		return ret;
	}
	
	protected void beginWriteWithId(int packetId) throws IOException
	{
		if (buffer == null)
			buffer = new ByteArrayOutputStream(512);

		if (output == null)
			output = new DataOutputStream(buffer);
		
		// The reset discards the previous packet's bytes so each encode starts at offset zero;
		// toByteArray copies, so earlier results stay intact.
		buffer.reset();
		// The header is one type byte and then a 4-byte packet id, five bytes before any field.
		output.writeByte(type.ordinal());
		output.writeInt(packetId);
	}

	protected void beginWrite() throws IOException
	{
		if (buffer == null)
			buffer = new ByteArrayOutputStream(512);

		if (output == null)
			output = new DataOutputStream(buffer);
		
		buffer.reset();
		output.writeByte(type.ordinal());
	}

	/**
	 * Reads only a 4-byte int into length; no type byte is read here.
	 */
	protected void readHeader(DataInputStream input) throws IOException 
	{
		length = input.readInt();
	}
	
	protected void writeNormalizedByte(float value, float min, float max) throws IOException
	{
		// For example, value 0.5 in [0, 1] gives (int)(0.5*255) = 127, which reads back as 127/255
		// ≈ 0.498. The cast truncates, and values outside the range keep only their low 8 bits.
		int scaled = (int)((value-min)*0xFF/(max-min));
		output.writeByte(scaled);
	}

	protected float readNormalizedByte(DataInputStream input, float min, float max) throws IOException
	{
        // The mask undoes sign extension, so the stored byte counts as 0..255.
        int scaled = (input.readByte()&0xFF);
        return (max-min)*scaled/0xFF+min;
	}

	protected void writeNormalizedShort(float value, float min, float max) throws IOException
	{
		// Same scheme with 65535 steps: a value at max gives 0xFFFF, which the short cast stores
		// as -1 and the reader masks back to 65535.
		int scaled = (int)((value-min)*0xFFFF/(max-min));
		output.writeShort((short)scaled);
	}

	protected float readNormalizedShort(DataInputStream input, float min, float max) throws IOException
	{
		int scaled = (0xFFFF&input.readShort());
		return (max-min)*scaled/0xFFFF+min;
	}

	protected void writeNormalized24(float value, float min, float max) throws IOException
	{
		int scaled = (int)((value-min)*0xFFFFFF/(max-min));

		/* Write the three low bytes in big-endian order. */
		output.writeByte((scaled>>>16)&0xFF);
		output.writeByte((scaled>>>8)&0xFF);
		output.writeByte((scaled>>>0)&0xFF);
	}

	protected float readNormalized24(DataInputStream input, float min, float max) throws IOException
	{
		// Reassembles the three bytes big-endian into 0..16777215 before scaling back into [min,
		// max].
		int scaled = ((input.readByte()&0xFF)<<16)+((input.readByte()&0xFF)<<8)+((input.readByte()&0xFF)<<0);
		return (max-min)*scaled/0xFFFFFF+min;
	}
}
