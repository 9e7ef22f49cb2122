/*
 * Turns each raw packet into a message object and hands it to a callback. The first byte picks the
 * message type, and its ordinal indexes both the per-type pools built in the constructor and the
 * if-else chain in handlePacket. In that chain the pooled instance parses the rest of the stream
 * and, on success, is passed either to the generic MessageHandler or to the session
 * MessageListener. The type byte and a per-branch sequence value are kept in fields across calls.
 * MessagePool supplies the reused instances, and PooledMessage carries the reference count that
 * the pool checks before handing one out.
 */
package zenvivo.nebulous.game;

import zenvivo.nebulous.lobby.AccountStatusMessage;
import zenvivo.nebulous.lobby.AccountStatusRequest;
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
import zenvivo.nebulous.lobby.MessageType;
import zenvivo.nebulous.lobby.PacketHandler;
import zenvivo.nebulous.lobby.PlayerNamesMessage;
import zenvivo.nebulous.lobby.ShutdownWarningMessage;
import zenvivo.nebulous.lobby.SplitMessage;
import zenvivo.nebulous.lobby.TopScoresMessage;
import zenvivo.nebulous.logging.AsyncLogger;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.logging.Level;

/***
 * Decodes incoming packets into pooled messages and dispatches them to the listeners.
 *
 */
public class MessageDecoder implements PacketHandler
{


    /**
     * Type byte of the most recent packet. It is stored before any parsing, so it still names that
     * packet when parsing later fails or throws.
     */
    public byte lastType;
    /**
     * A successful branch sets this to the parsed message's session id, its length field, or zero,
     * depending on the type. A failed parse leaves it unchanged.
     */
    private int lastSequence = 0;


    /**
     * One pool per message type, indexed by ordinal. An entry stays null when Message.create
     * yields no instance for that type, and a packet of such a type then throws inside
     * handlePacket, which returns false.
     */
    MessagePool[] pools = new MessagePool[MessageType.VALUES.length];

    /**
     * poolSize becomes each pool's maximum size; each pool starts with a single instance and grows
     * on demand up to that size.
     */
    public MessageDecoder(int poolSize)
    {
        //create the message pools;

        for (int i = 0; i < MessageType.VALUES.length; i++)
        {
            // A throwaway instance is created only to learn the concrete class, whose public
            // no-arg constructor the pool then uses to make its own instances.
            Message msg = Message.create(MessageType.VALUES[i]);
            if(msg!=null)
            {
                pools[i] = new MessagePool(poolSize, msg.getClass());
                // Debug logging is turned on only after the pool is built. This order matters
                // because the pool's resize logs items.length, and during the constructor's first
                // resize items is still null.
                pools[i].setDebugLabel(true, msg.getClass().toString());
            }
         }
    }


    /**
     * Synchronized, because the pools are not thread-safe and single play decodes both directions
     * with one decoder, on the room thread and on the session thread.
     * Returns false for unreliable packets (after dispatching any connect result) and when
     * decoding throws. Otherwise it returns true, including when a known type fails to parse
     * (which is only logged) and when a type has no branch below.
     */
    @Override
    public synchronized boolean handlePacket(byte[] data, MessageListener genericListenter, MessageListener listener, boolean isReliable)
    {
        // The cast runs outside the try, so a generic listener that is not a MessageHandler throws
        // ClassCastException to the caller instead of making the call return false.
        MessageHandler handler = (MessageHandler)genericListenter;

        // The stream wraps the whole array, so the first read is the type byte and each branch's
        // parser continues from the byte after it.
        DataInputStream dataStream = new DataInputStream(new ByteArrayInputStream(data));

        try
        {
            byte messageType = dataStream.readByte();
            lastType = messageType;

            // The signed byte indexes the pool array directly. A negative value, a value at or
            // past the number of types, or a type without a pool throws and lands in the catch,
            // which returns false. The instance is taken before the type is checked, so the pool's
            // cursor and take count advance even for types that have no branch.
            PooledMessage msg = pools[messageType].acquire();

            // Connect results are handled before the reliability test, so they are dispatched
            // whether or not the packet is reliable. The chain below has no entry for them, so a
            // reliable connect result ends with true.
            if(messageType== MessageType.CONNECT_RESULT.ordinal())
            {
                ConnectResultMessage con = (ConnectResultMessage)msg;
                if(con.readFrom(dataStream))
                {
                    // This is the only branch that records the session id rather than a length or
                    // zero.
                    lastSequence = con.sessionId;
                    listener.onConnectResult( con);
                }
                else
                    AsyncLogger.log(Level.SEVERE, "Failed to parse connectResultMessage\n");
            }
            // Unreliable packets stop here, once the type byte and any connect result have been
            // processed; none of the types below are decoded from them.
            if(!isReliable)
                return false;

            // At most one branch below runs for a reliable packet. A type that matches none of
            // them is still acquired from its pool but is neither parsed nor dispatched, and the
            // call returns true.
            if(messageType== MessageType.CONTROL.ordinal()){

                ControlMessage msgCast = (ControlMessage)msg;
                // Some message classes parse with readFrom and others with decode. Both report
                // success as a boolean, and a false result is only logged, so the call still
                // returns true.
                if(msgCast.readFrom(dataStream))
                {
                    lastSequence = msgCast.length;
                    // Control, split, eject and join requests go to the generic handler.
                    // Keep-alive, connect request and disconnect go to the session listener passed
                    // as the third argument.
                    handler.onControl(msgCast);
                }
                else
                    AsyncLogger.log(Level.SEVERE, "Failed to parse controlMessage\n");
            }
            else if( messageType== MessageType.KEEP_ALIVE.ordinal())
            {

                KeepAlive msgCast = (KeepAlive)msg;
                if(msgCast.decode(dataStream))
                {
                    lastSequence = msgCast.length;
                    // Keep-alives are delivered to the session listener only; the generic handler
                    // never sees them.
                    listener.onKeepAlive(msgCast);
                }
                else
                    AsyncLogger.log(Level.SEVERE, "Failed to parse keepAliveMessage\n");
            }
            else if( messageType == MessageType.ACTION_SPLIT.ordinal() )
            {

                SplitMessage msgCast = (SplitMessage)msg;
                if(msgCast.readFrom(dataStream))
                {
                    lastSequence = msgCast.length;
                    // Split and eject record the message length, as control does, before reaching
                    // the handler.
                    handler.onSplit(msgCast);
                }
                else
                    AsyncLogger.log(Level.SEVERE, "Failed to parse actionSplitMessage\n");
            }

            else if( messageType == MessageType.ACTION_EJECT.ordinal() )
            {
                EjectMessage msgCast = (EjectMessage)msg;
                if(msgCast.readFrom(dataStream))
                {
                    lastSequence = msgCast.length;
                    handler.onEject(msgCast);
                }
                else
                    AsyncLogger.log(Level.SEVERE, "Failed to parse actionEjectMessage\n");
            }

            else if ( messageType == MessageType.JOIN_REQUEST.ordinal() )
            {
                JoinRequest msgCast = (JoinRequest)msg;
                if(msgCast.decode(dataStream))
                {
                    lastSequence = msgCast.length;
                    // Join requests record their length, while the matching join result further
                    // down records zero.
                    handler.onJoinRequest(msgCast);
                }
                else
                    AsyncLogger.log( Level.SEVERE, "Failed to parse joinRequestMessage\n" );
            }

            else if ( messageType == MessageType.CONNECT_REQUEST_2.ordinal() )
            {
                ConnectRequestMessage msgCast = (ConnectRequestMessage)msg;
                if(msgCast.readFrom(dataStream))
                {
                    // Connect requests record sequence zero instead of a length, and go to the
                    // session listener.
                    lastSequence = 0;
                    listener.onConnectRequest(msgCast);
                }
                else
                    AsyncLogger.log(Level.SEVERE, "Failed to parse connectRequestMessage2\n");
            }


            else if ( messageType == MessageType.DISCONNECT.ordinal() )
            {
                DisconnectMessage msgCast = (DisconnectMessage)msg;
                if(msgCast.readFrom(dataStream))
                {
                    lastSequence = msgCast.length;
                    // Disconnects reach the session listener, like connect results, keep-alives
                    // and connect requests.
                    listener.onDisconnect(msgCast);
                }
                else
                    AsyncLogger.log(Level.SEVERE, "Failed to parse disconnectMessage\n");
            }



            else if ( messageType == MessageType.GROUP_LOBBY_CHAT_MESSAGE.ordinal() )
            {
                GroupLobbyChatMessage msgCast = (GroupLobbyChatMessage)msg;
                if(msgCast.decode(dataStream))
                {
                    lastSequence = msgCast.length;
                    // Group lobby and clan chat both record the message length and go to the
                    // generic handler.
                    handler.onGroupLobbyChat(msgCast);
                }
                else
                    AsyncLogger.log(Level.SEVERE, "Failed to parse GroupLobbyChatMessage\n");
            }


            else if ( messageType == MessageType.CLAN_CHAT_MSG.ordinal() )
            {
                ClanChatMessage msgCast = (ClanChatMessage)msg;
                if(msgCast.readFrom(dataStream))
                {
                    lastSequence = msgCast.length;
                    handler.onClanChat(msgCast);
                }
                else
                    AsyncLogger.log(Level.SEVERE, "Failed to parse ClanChatMessage\n");
            }



            else if ( messageType == MessageType.GAME_UPDATE.ordinal() )
            {
                GameUpdateMessage msgCast = (GameUpdateMessage)msg;
                if(msgCast.decode(dataStream))
                {
                    // Game, top-score, join-result, multi-dot, player-name and shutdown-warning
                    // updates all set the sequence to zero before dispatch, rather than taking a
                    // length.
                    lastSequence = 0;
                    handler.onGameUpdate(msgCast);
                }
                else
                    AsyncLogger.log(Level.SEVERE, "Failed to parse gameUpdateMessage\n");
            }

            else if ( messageType == MessageType.TOP_SCORES.ordinal() )
            {
                TopScoresMessage msgCast = (TopScoresMessage)msg;
                if(msgCast.decode(dataStream))
                {
                    lastSequence = 0;
                    handler.onTopScores(msgCast);
                }
                else
                    AsyncLogger.log(Level.SEVERE, "Failed to parse TopScoresMessage\n");
            }


            else if ( messageType == MessageType.JOIN_RESULT.ordinal() )
            {
                JoinResult msgCast = (JoinResult)msg;
                if(msgCast.decode(dataStream))
                {
                    lastSequence = 0;
                    handler.onJoinResult(msgCast);
                }
                else
                    AsyncLogger.log( Level.SEVERE, "Failed to parse joinResultMessage\n" );
            }

            else if ( messageType == MessageType.MULTI_DOT_UPDATE.ordinal() )
            {
                DotUpdateMessage msgCast = (DotUpdateMessage)msg;
                if(msgCast.decode(dataStream))
                {
                    lastSequence = 0;
                    handler.onDotUpdate( msgCast );
                }
                else
                    AsyncLogger.log(Level.SEVERE, "Failed to parse multiDotUpdateMessage\n");
            }

            else if ( messageType == MessageType.PLAYER_NAMES.ordinal() )
            {
                PlayerNamesMessage msgCast = (PlayerNamesMessage)msg;
                if(msgCast.decode(dataStream))
                {
                    lastSequence = 0;
                    handler.onPlayerNames(msgCast);
                }
                else
                    AsyncLogger.log(Level.SEVERE, "Failed to parse playerNamesMessage\n");
            }
            else if ( messageType == MessageType.SERVER_SHUTDOWN_WARNING.ordinal() )
            {
                ShutdownWarningMessage msgCast = (ShutdownWarningMessage)msg;
                if(msgCast.decode(dataStream))
                {
                    lastSequence = 0;
                    handler.onShutdownWarning(msgCast);
                }
                else
                    AsyncLogger.log(Level.SEVERE, "Failed to parse ServerShutdownWarningMessage\n");
            }


            else if ( messageType == MessageType.GROUP_LOBBY_LIST_REQUEST.ordinal() )
            {
                LobbyListRequest msgCast = (LobbyListRequest)msg;
                if(msgCast.readFrom(dataStream))
                {
                    // The lobby list request records its length, and so does the list result in
                    // the next branch.
                    lastSequence = msgCast.length;
                    handler.onLobbyListRequest(msgCast);
                }
                else
                    AsyncLogger.log(Level.SEVERE, "Failed to parse GroupLobbyListRequestMessage\n");
            }


            else if ( messageType == MessageType.GROUP_LOBBY_LIST_RESULT.ordinal() )
            {
                LobbyListResult msgCast = (LobbyListResult)msg;
                if(msgCast.readFrom(dataStream))
                {
                    lastSequence = msgCast.length;
                    handler.onLobbyListResult(msgCast);
                }
                else
                    AsyncLogger.log(Level.SEVERE, "Failed to parse GroupLobbyListMessage\n");
            }

            else if ( messageType ==  MessageType.GROUP_LOBBY_START.ordinal() )
            {

                GroupLobbyStartMessage msgCast = (GroupLobbyStartMessage)msg;
                if(msgCast.decode(dataStream))
                {
                    // Lobby start and create requests record their length; the create result that
                    // follows records zero.
                    lastSequence = msgCast.length;
                    handler.onGroupLobbyStart(msgCast);
                }
                else
                    AsyncLogger.log(Level.SEVERE, "Failed to parse GroupLobbyStartMessage\n");
            }

            else if ( messageType == MessageType.GROUP_LOBBY_CREATE_REQUEST.ordinal() )
            {
                GroupLobbyCreateMessage msgCast = (GroupLobbyCreateMessage)msg;
                if(msgCast.decode(dataStream))
                {
                    lastSequence = msgCast.length;
                    handler.onGroupLobbyCreate(msgCast);
                }
                else
                    AsyncLogger.log(Level.SEVERE, "Failed to parse GroupLobbyCreateRequestMessage\n");
            }


            else if ( messageType == MessageType.GROUP_LOBBY_CREATE_RESULT.ordinal() )
            {
                LobbyCreateResponse msgCast = (LobbyCreateResponse)msg;
                if(msgCast.readFrom(dataStream))
                {
                    lastSequence = 0;
                    handler.onLobbyCreateResponse(msgCast);

                }
                else
                    AsyncLogger.log(Level.SEVERE, "Failed to parse GroupLobbyCreateResultMessage\n");
            }


            else if ( messageType == MessageType.GROUP_LOBBY_JOIN_REQUEST.ordinal() )
            {
                LobbyJoinRequest msgCast = (LobbyJoinRequest)msg;
                if(msgCast.readFrom(dataStream))
                {
                    // Lobby join requests record their length, while join results and lobby
                    // updates below record zero.
                    lastSequence = msgCast.length;
                    handler.onLobbyJoinRequest(msgCast);
                }
                else
                    AsyncLogger.log(Level.SEVERE, "Failed to parse GroupLobbyJoinRequestMessage\n");
            }


            else if ( messageType == MessageType.GROUP_LOBBY_JOIN_RESULT.ordinal() )
            {
                LobbyJoinResult msgCast = (LobbyJoinResult)msg;
                if(msgCast.readFrom(dataStream))
                {
                    lastSequence = 0;
                    handler.onLobbyJoinResult(msgCast);
                }
                else
                    AsyncLogger.log(Level.SEVERE, "Failed to parse GroupLobbyJoinResultMessage\n");
            }


            else if ( messageType == MessageType.GROUP_LOBBY_UPDATE.ordinal() )
            {
                GroupLobbyUpdate msgCast = (GroupLobbyUpdate)msg;
                if(msgCast.decode(dataStream))
                {
                    lastSequence = 0;
                    handler.onGroupLobbyUpdate(msgCast);
                }
                else
                    AsyncLogger.log(Level.SEVERE, "Failed to parse GroupLobbyUpdateMessage\n");
            }

            else if ( messageType == MessageType.GROUP_LOBBY_LEAVE.ordinal() )
            {
                LobbyLeaveRequest msgCast = (LobbyLeaveRequest)msg;
                if(msgCast.readFrom(dataStream))
                {
                    // Lobby leave requests record the message length.
                    lastSequence = msgCast.length;
                    handler.onLobbyLeaveRequest(msgCast);
                }
                else
                    AsyncLogger.log(Level.SEVERE, "Failed to parse GroupLobbyLeaveMessage\n");
            }


            else if ( messageType == MessageType.MULTI_SERVER_BLOB_UPDATE.ordinal() )
            {
                BlobUpdateMessage msgCast = (BlobUpdateMessage)msg;
                if(msgCast.decode(dataStream))
                {
                    // Multi-server blob updates record zero, whereas lobby warnings record their
                    // length.
                    lastSequence = 0;
                    handler.onBlobUpdate(msgCast);
                }
                else
                    AsyncLogger.log(Level.SEVERE, "Failed to parse MultiServerBlobUpdateMessage\n");
            }

            else if ( messageType == MessageType.GROUP_LOBBY_WARN_MESSAGE.ordinal() )
            {
                GroupLobbyWarning msgCast = (GroupLobbyWarning)msg;
                if(msgCast.decode(dataStream))
                {
                    lastSequence = msgCast.length;
                    handler.onGroupLobbyWarning(msgCast);
                }
                else
                    AsyncLogger.log(Level.SEVERE, "Failed to parse GroupLobbyWarnMessage\n");
            }

            else if ( messageType == MessageType.ENTER_GAME_REQUEST_MESSAGE.ordinal() )
            {
                EnterGameRequestMessage msgCast = (EnterGameRequestMessage)msg;
                if(msgCast.readFrom(dataStream))
                {
                    // Enter-game requests record their length, and enter-game results record zero.
                    lastSequence = msgCast.length;
                    handler.onEnterGameRequest(msgCast);
                }
                else
                    AsyncLogger.log(Level.SEVERE, "Failed to parse EnterGameRequestMessage\n");
            }

            else if ( messageType == MessageType.ENTER_GAME_RESULT_MESSAGE.ordinal() )
            {
                EnterGameResultMessage msgCast = (EnterGameResultMessage)msg;
                if(msgCast.decode(dataStream))
                {
                    lastSequence = 0;
                    handler.onEnterGameResult(msgCast);
                }
                else
                    AsyncLogger.log(Level.SEVERE, "Failed to parse EnterGameResultMessage\n");
            }



            else if ( messageType == MessageType.ACCOUNT_STATUS_REQUEST.ordinal() )
            {
                AccountStatusRequest msgCast = (AccountStatusRequest)msg;
                if(msgCast.decode(dataStream))
                {
                    // Account status requests record their length, and account status results
                    // record zero.
                    lastSequence = msgCast.length;
                    handler.onAccountStatusRequest(msgCast);
                }
                else
                    AsyncLogger.log(Level.SEVERE, "Failed to parse AccountStatusRequestMessage\n");
            }


            else if ( messageType == MessageType.ACCOUNT_STATUS_RESULT.ordinal() )
            {
                AccountStatusMessage msgCast = (AccountStatusMessage)msg;
                if(msgCast.readFrom(dataStream))
                {
                    lastSequence = 0;
                    handler.onAccountStatus(msgCast);
                }
                else
                    AsyncLogger.log(Level.SEVERE, "Failed to parse AccountStatusResultMessage\n");
            }

            else if ( messageType == MessageType.FRIEND_CHAT_MESAGE.ordinal() )
            {
                FriendChatMessage msgCast = (FriendChatMessage)msg;
                if(msgCast.decode(dataStream))
                {
                    // Friend chat, client status change requests and invalidate-client messages
                    // all record their length and go to the generic handler.
                    lastSequence = msgCast.length;
                    handler.onFriendChat(msgCast);
                }
                else
                    AsyncLogger.log(Level.SEVERE, "Failed to parse FriendChatMessage\n");
            }



            else if ( messageType == MessageType.CLIENT_STATUS_CHANGE_REQUEST.ordinal() )
            {
                ClientStatusRequestMessage msgCast = (ClientStatusRequestMessage)msg;
                if(msgCast.decode(dataStream))
                {
                    lastSequence = msgCast.length;
                    handler.onClientStatusRequest(msgCast);
                }
                else
                    AsyncLogger.log(Level.SEVERE, "Failed to parse StatusChangeRequestMessage\n");
            }

            else if(messageType == MessageType.INVALIDATE_CLIENT.ordinal())
            {
                InvalidateClient msgCast = (InvalidateClient)msg;
                if(msgCast.decode(dataStream))
                {
                   lastSequence = msgCast.length;
                   handler.onInvalidateClient(msgCast);
                }
                else
                {
                    AsyncLogger.log(Level.SEVERE, "Failed to parse StatusChangeRequestMessage\n");
                }
            }
        }

        catch (Exception e)
        {
            // Exceptions from indexing, casting, parsing or a callback all land here. This
            // includes a ClassCastException when a pool's class does not match the type a branch
            // expects.
            while (true)
            {
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                e.printStackTrace(pw);

                // The whole packet is logged as hex together with the stack trace, so the exact
                // bytes that failed can be inspected.
                AsyncLogger.log(Level.SEVERE, "Exception occured parsing message\n" + HexUtil.toHexString(data)  +"\n" + sw.toString());
                try
                {
                    // The loop body runs once, because this first pass returns false.
                    return false;
                }
                catch (Exception i)
                {
                    e = i;
                }
            }
        }


        // Reached by every reliable packet that did not throw, whether or not its type matched a
        // branch or its parse succeeded.
        return true;
    }


}
