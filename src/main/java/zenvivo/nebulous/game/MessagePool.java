/*
 * Keeps a growable ring of reusable message instances of one class, each created through that
 * class's public no-arg constructor. acquire walks a cursor around the array and hands out the
 * first instance whose reference count is zero, counting each busy slot as a miss. After a miss,
 * the array grows by half plus ten, up to the maximum, when misses exceed one per thousand takes
 * or nothing was free. When the pool is already at its maximum and every instance is busy, a fresh
 * instance outside the pool is returned.
 */
package zenvivo.nebulous.game;

import zenvivo.nebulous.logging.AsyncLogger;

import java.lang.reflect.Constructor;
import java.util.logging.Level;

public class MessagePool
{
        private long takeCount;
        private long missCount;
        /**
         * Stays null if the class has no public no-arg constructor; that lookup failure is only
         * printed.
         */
        private Constructor constructor = null;
        private String debugName = null;
        private final int maxSize;

        PooledMessage[] items;
        int nextIndex = 0;

        /** Whether printing debug information about the message pool */
        private boolean debugEnabled = false;

        @SuppressWarnings("unchecked")
        public MessagePool( int size, Class t )
        {
            this.maxSize = size;

            try
            {
              constructor = t.getConstructor();
            }
            catch ( NoSuchMethodException e )
            {
               e.printStackTrace();
            }

            // The pool starts with one instance, not with the maximum.
            resize( 1 );
        }

        /**
         * Copies the existing references into the new array and fills only the added slots with
         * new instances.
         */
        private void resize( int count )
        {
          if(debugEnabled)
            {
                AsyncLogger.log(Level.INFO, "Resizing message pool for " +  debugName.toString() + " from " + items.length + " to " + count);
            }

            int currSize = items == null ? 0 : items.length;
            PooledMessage[] oldItems = items;
            items = new PooledMessage[count];

            for( int i = 0; i < items.length; i++ )
            {
                if(i < currSize  )
                {
                    items[i] = oldItems[i];
                }
                else
                {
                    try
                    {
                        items[i] = (PooledMessage) constructor.newInstance();
                    }
                    catch ( Exception e )
                    {
                        e.printStackTrace();
                    }
                }
            }
        }

        public PooledMessage acquire()
        {
            //if we're past the end of our items, start back at the front
            if( nextIndex >= items.length )
                nextIndex = 0;

            int sizeIncrement = 0;

            PooledMessage obj = null;

            // A free slot at the cursor is taken directly. A busy one counts as a miss and starts
            // a full lap from the cursor looking for any free instance.
            if( items[nextIndex].refCount.get() == 0 )
            {
                obj = items[nextIndex];

                takeCount++;
                nextIndex++;
            }
            else
            {
                missCount++;

                // This item was in use, move through and find one that may be ready
                for( int i = 0; i < items.length; i++ )
                {
                    if( nextIndex >= items.length )
                        nextIndex = 0;

                    if( items[nextIndex].refCount.get() == 0 )
                    {
                        obj = items[nextIndex];

                        takeCount++;
                        nextIndex++;

                        sizeIncrement = 1;

                        break;
                    }
                    else
                    {
                        missCount++;
                        obj = null;
                        nextIndex++;
                    }
                }

                //mark the pool for growth since we had to search for an item
                //that was ready
                sizeIncrement = 1;


            }

            // Growth requires a miss, room below maxSize, and either a miss ratio above 0.001 or
            // no free instance. When takeCount is zero the ratio is infinite, so the ratio test
            // passes.
            if( sizeIncrement != 0 && items.length < maxSize &&
                    ( ( ( double ) missCount / takeCount ) > 0.001 || obj == null ) )
            {
                int newSize = items.length;

                //grow by 50% plus 10...
                newSize *= 1.5;
                // Worked example: 1 slot becomes (int)(1*1.5)+10 = 11, then 11 becomes 16+10 = 26,
                // each capped at maxSize.
                newSize += 10;

                //cap at the maximum pool size
                newSize = (int) Math.min( newSize, maxSize );

                int index = items.length;

                resize( newSize );

                // The first newly made instance is handed out, replacing any free one the scan
                // found, and the counters restart with this take.
                obj = items[index];
                nextIndex++;
                takeCount = 1;
                missCount = 0;
            }

            // Reached when every instance is busy and the pool is already at maxSize; the new
            // instance returned here is never stored in the array.
            if( obj == null )
            {
                try
                {
                    obj = (PooledMessage) constructor.newInstance();
                }
                catch ( Exception e )
                {
                    e.printStackTrace();
                }
            }

            return obj;
        }

        public void setDebugLabel( boolean debugEnabled, String debugName )
        {
            this.debugEnabled = debugEnabled;
            // When debugging is off, the name is cleared to null.
            if ( !debugEnabled )
            {
                this.debugName = null;
            }
            else
            {
                this.debugName = debugName;
            }
        }


}
