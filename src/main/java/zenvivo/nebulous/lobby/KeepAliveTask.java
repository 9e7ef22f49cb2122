/*
 * Timer task, run every second, that sends a keepalive carrying the client's remote sequence
 * through handleBytes.
 */
package zenvivo.nebulous.lobby;

import java.util.TimerTask;

class KeepAliveTask extends TimerTask {

    final UdpClient client;

    KeepAliveTask(UdpClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        client.handleBytes(client.keepAlive.encode(client.remoteSequence));
    }
}
