/*
 * Single-method callback that receives a raw, untyped ArrayList of values.
 */
package zenvivo.nebulous.classic.model;

import java.util.ArrayList;

public interface ListLoadCallback {
	@SuppressWarnings("rawtypes")
	public void onResult(ArrayList values);
}
