/*
 * Fires 4 seconds after a connect request and disconnects; if the client is already disconnected,
 * nothing happens.
 */
package zenvivo.nebulous.lobby;

import java.util.TimerTask;

class ConnectTimeoutTask extends TimerTask {
    final UdpClient client;

    ConnectTimeoutTask(UdpClient client){
        this.client = client;
    }

    @Override
    public void run() {
      client.disconnect();
    }
}
