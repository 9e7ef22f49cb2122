/*
 * Encodes a group lobby chat line as a header carrying the player id, then a sender name and the
 * text, and decodes the same layout into senderName and text.
 */
package zenvivo.nebulous.lobby;

import zenvivo.nebulous.logging.AsyncLogger;

import java.io.DataInputStream;
import java.util.logging.Level;

// Chat message within a group lobby.
public class GroupLobbyChatMessage extends Message {
	public String senderName;
	public String text;

	public GroupLobbyChatMessage() {
		super(MessageType.GROUP_LOBBY_CHAT_MESSAGE);
	}

	public byte[] encode(int playerId, String name, String text) {
		try {
			beginWriteWithId(playerId);
			output.writeUTF(name);
			output.writeUTF(text);
		} catch (Exception ex) {
			AsyncLogger.logException(Level.SEVERE, "Exception occurred writing data.\n" + ex.toString(), ex);
			return null;
		}
		
		return buffer.toByteArray();
	}
	
	/**
	 * Uses the same layout with an empty name, so decoding one of these messages yields an empty
	 * senderName.
	 */
	public byte[] encode(int playerId, String text) {
		try {
			beginWriteWithId(playerId);
			output.writeUTF("");
			output.writeUTF(text);
		} catch (Exception ex) {
			AsyncLogger.logException(Level.SEVERE, "Exception occurred writing data.\n" + ex.toString(), ex);
			return null;
		}
		
		return buffer.toByteArray();
	}

	/**
	 * Returns false if the header or either string fails to read; senderName may already be set
	 * when text fails.
	 */
	public boolean decode(DataInputStream data) {
		boolean decoded = false;
		
		try {
			readHeader(data);
			senderName = data.readUTF();
			text = data.readUTF();
			decoded = true;
		} catch (Exception ex) {
			AsyncLogger.log(Level.SEVERE, "Exception occurred reading data.\n" + ex.toString());
		}
		
		return decoded;
	}
}
