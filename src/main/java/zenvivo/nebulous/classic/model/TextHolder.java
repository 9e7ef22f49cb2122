/*
 * Wraps one mutable String field so it can be shared and changed by reference.
 */
package zenvivo.nebulous.classic.model;

public class TextHolder {
	public String text = "";
}
