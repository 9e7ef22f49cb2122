package zenvivo.nebulous.classic.views;

import zenvivo.nebulous.game.Blob;
import zenvivo.nebulous.game.Player;

/**
 * Orders keys by sortKey, ascending. A null key sorts before any other, and equal values compare
 * as 0; so does NaN against anything.
 */
class ViewSortKey implements Comparable
{
    float sortKey;
    public Blob cell;
    public Player player;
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
            if (sortKey < ss.sortKey)
                result = -1;
            else if (sortKey > ss.sortKey)
                result = 1;
        }
        else
        {
            result = 1;
        }
        return result;
    }

}
