/*
 * Sends each notification to every registered ClickableFragment by calling the matching callback,
 * in registration order. Listeners are kept in a ConcurrentLinkedQueue, whose iterators are weakly
 * consistent, so a listener can add or remove itself during a broadcast without a
 * ConcurrentModificationException.
 */
package zenvivo.nebulous.game;

import java.util.Collection;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Used to register screens that need to be notified on state change.
 */
public class Broadcaster {
    private Collection listeners;

    public Broadcaster() {
        listeners = new ConcurrentLinkedQueue();
    }

    public void addListener(ClickableFragment fragment) {
        // Duplicates are not rejected: a fragment added twice is called twice and needs two
        // removals.
        listeners.add(fragment);
    }

    public void removeListener(ClickableFragment fragment) {
        listeners.remove(fragment);
    }

    public void notifyStart() {
        for (final Object listener : listeners) {
            ((ClickableFragment) listener).onSignInStarted();
        }
    }

    public void notifyPaused(boolean paused) {
        // The boolean is passed unchanged to onSignInResult.
        for (final Object listener : listeners) {
            ((ClickableFragment) listener).onSignInResult(paused);
        }
    }

    public void notifyStop() {
        for (final Object listener : listeners) {
            ((ClickableFragment) listener).onSignedOut();
        }
    }

    public void notifyMessage(String message) {
        // A plain message goes out with the show flag false.
        notifyMessageFlagged(message, false);
    }

    public void notifyMessageFlagged(String message, boolean show) {
        for (final Object listener : listeners) {
            ((ClickableFragment) listener).onError(message, show);
        }
    }

    public void notifyMessageWith(String name, ClanRank rank) {
        for (final Object listener : listeners) {
            ((ClickableFragment) listener).onClanRole(name, rank);
        }
    }

    public void notifyEnd() {
        for (final Object listener : listeners) {
            ((ClickableFragment) listener).onClanLeft();
        }
    }

    public void notifyDetailed(String name, String motd, boolean open, ClanRank rank) {
        for (final Object listener : listeners) {
            ((ClickableFragment) listener).onClanInfo(name, motd, open, rank);
        }
    }
}
