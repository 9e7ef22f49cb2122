/*
 * Declares the status-change result message type; it adds no fields or encoding.
 */
package zenvivo.nebulous.lobby;

public class ClientStatusResultMessage extends Message {
	public ClientStatusResultMessage () {
		super(MessageType.CLIENT_STATUS_CHANGE_RESULT);
	}
}
