package zenvivo.nebulous.classic.views;

import zenvivo.nebulous.game.Blob;
import zenvivo.nebulous.game.Player;

/**
 * Orders keys by sortValue, ascending. A null key sorts before any other, and equal values compare
 * as 0; so does NaN against anything.
 */
class ViewSortKey implements Comparable
{
    float sortValue;
    public Blob item;
    public Player info;
    final GameView view;

    ViewSortKey(GameView v)
    {
        view = v;
    }

    @Override
    public int compareTo(Object obj)
    {
        ViewSortKey other = (ViewSortKey)obj;
        return compareSortValue(other);
    }

    public int compareSortValue(ViewSortKey ss)
    {
        int result = 0;
        if (ss != null)
        {
            if (sortValue < ss.sortValue)
                result = -1;
            else if (sortValue > ss.sortValue)
                result = 1;
        }
        else
        {
            result = 1;
        }
        return result;
    }

}
