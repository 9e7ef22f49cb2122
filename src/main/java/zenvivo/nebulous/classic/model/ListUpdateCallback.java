/*
 * Receives a raw ArrayList, with the same shape as ListLoadCallback and ListResultCallback.
 */
package zenvivo.nebulous.classic.model;

import java.util.ArrayList;

public interface ListUpdateCallback {
	@SuppressWarnings("rawtypes")
	public void onResult(ArrayList values);
}
