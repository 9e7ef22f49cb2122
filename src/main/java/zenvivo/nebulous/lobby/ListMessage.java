/*
 * Base for messages carrying a raw item list; it passes no message type.
 */
package zenvivo.nebulous.lobby;

import java.util.List;

public class ListMessage extends Message {
	public List items;

	protected ListMessage () {
		super(null);
	}
}
