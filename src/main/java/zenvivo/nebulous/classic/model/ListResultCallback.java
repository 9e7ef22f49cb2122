/*
 * Same single-method shape as ListLoadCallback, receiving a raw ArrayList.
 */
package zenvivo.nebulous.classic.model;

import java.util.ArrayList;

public interface ListResultCallback {
	@SuppressWarnings("rawtypes")
	public void onResult(ArrayList values);
}
