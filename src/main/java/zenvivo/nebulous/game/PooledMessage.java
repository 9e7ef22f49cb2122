/*
 * Base for pooled messages; a zero refCount marks an instance as free.
 */
package zenvivo.nebulous.game;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class PooledMessage
{
    public AtomicInteger refCount = new AtomicInteger(0);
}
