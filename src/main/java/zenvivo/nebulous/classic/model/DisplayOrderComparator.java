/*
 * Orders skins ascending by their value in Skin.skinIds; SkinCategory uses it to sort the extra
 * skins.
 */
package zenvivo.nebulous.classic.model;

import zenvivo.nebulous.game.Skin;

import java.util.Comparator;

final class DisplayOrderComparator implements Comparator {
    public int compare(Object rgb1, Object rgb2) {
        return compareByOrder((Skin)rgb1, (Skin)rgb2);
    }

    public int compareByOrder(Skin skin1, Skin skin2) {
    	// Both skins must be keys of Skin.skinIds; a missing one unboxes null and throws.
    	if (Skin.skinIds.get(skin1) < Skin.skinIds.get(skin2)) {
    		return -1;
    	} else if (Skin.skinIds.get(skin1) > Skin.skinIds.get(skin2)) {
    		return 1;
    	}
    	return 0;
    }
}
