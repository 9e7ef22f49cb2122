/*
 * Runnable that appends one chat line to the fragment's message list, prefixing the message with
 * the fragment's current channel name and a colon.
 */
package zenvivo.nebulous.classic.application;

class AppendChatMessageRunnable implements Runnable
{
    final FriendChatFragment fragment;
    final String message;

    AppendChatMessageRunnable(FriendChatFragment fragment, String message)
    {
        this.fragment = fragment;
        this.message = message;
    }

    public void run()
    {
        this.fragment.addMessageToList(this.fragment.channel.channelName + ": " + this.message);
    }
}
