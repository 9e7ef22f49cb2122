/*
 * Holds a raw list of entries and passes a null message type to Message.
 */
package zenvivo.nebulous.lobby;

import java.util.List;

public class EntryListMessage extends Message {

	public List entries;

	protected EntryListMessage() {
		super(null);
	}
}
