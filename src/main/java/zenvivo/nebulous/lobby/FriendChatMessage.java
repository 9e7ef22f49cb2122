/*
 * Encodes and decodes a chat message to a friend: after the header come two ints and the text.
 * decode reads the two ints into senderId and channel.
 */
package zenvivo.nebulous.lobby;

import zenvivo.nebulous.logging.AsyncLogger;

import java.io.DataInputStream;
import java.util.logging.Level;

public class FriendChatMessage extends Message {
	public String text;
	public int channel;
	public int senderId;
	
	public FriendChatMessage() {
		super(MessageType.FRIEND_CHAT_MESAGE);
	}
	
	public byte[] encode(int senderId, int friendId, int group, String text) {
		try {
			beginWriteWithId(senderId);
			output.writeInt(friendId);
			output.writeInt(group);
			output.writeUTF(text);
		} catch (Exception ex) {
			AsyncLogger.logException(Level.SEVERE, "Exception occurred writing data.\n" + ex.toString(), ex);
			return null;
		}
		
		return buffer.toByteArray();
	}
	
	public boolean decode(DataInputStream data) {
		boolean decoded = false;
		
		try {
			readHeader(data);
			senderId = data.readInt();
			channel = data.readInt();
			text = data.readUTF();
			// Text over 200 characters is cut to its first 199, so 250 characters become 199.
			if (text.length() > 200) {
				text = text.substring(0, 199);
			}
			
			decoded = true;
		} catch (Exception ex) {
			AsyncLogger.log(Level.SEVERE, "Exception occurred reading data.\n" + ex.toString());
		}
		
		return decoded;
	}
}
