/*
 * Sends a UTF-8 POST body to the account server on a background thread and hands the parsed reply
 * to a JsonResultCallback on the UI thread. doInBackground chooses the base address and retries
 * failed attempts. onPostExecute turns the body into a JSONObject or null, reports errors through
 * the match state and calls the callback exactly once. The static AccountManager.signedOutFlag is
 * set after an unknown-host failure and is then read by later attempts and later tasks.
 */
package zenvivo.nebulous.classic.model;

import android.os.AsyncTask;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.logging.Level;

import org.json.JSONObject;

import zenvivo.nebulous.classic.application.Settings;
import zenvivo.nebulous.logging.AsyncLogger;
import zenvivo.nebulous.lobby.StreamUtil;

class HttpRequestTask extends AsyncTask<String, Object, String> {
    final AccountManager client;
    final String path;
    final JsonResultCallback callback;
    final int retries;
    HttpRequestTask(AccountManager client, int retries, String path, JsonResultCallback callback)
    {
        super();
        this.client = client;
        this.retries = retries;
        this.path = path;
        this.callback = callback;
    }
    @Override
    protected String doInBackground(String... args)
    {
        // Sentinel body returned when every attempt fails; onPostExecute checks for this exact
        // string.
        String response = "ERROR";
        OutputStream stream = null;
        InputStream stream2 = null;
        HttpURLConnection conn = null;
        int retry = 0;

        // Runs retries + 1 attempts in total. Example: retries 2 runs attempts 1, 2 and 3, and
        // sleeps 3 s only before attempt 3.
        while (retry < retries + 1)
        {
            try
            {
                retry++;

                if (retry > 2)
                {
                    // do not call too often
                    Thread.sleep(3000);
                }

                // args[0] must be the request body, so execute needs at least one argument.
                byte[] postData = args[0].getBytes("UTF-8");

                String urlBase = "https://www.api-server.example";
                if(AccountManager.signedOutFlag) urlBase = "http://203.0.113.10";
                // a base set in Settings (e.g. this machine) replaces both fixed addresses
                if(Settings.apiBaseUrl != null) urlBase = Settings.apiBaseUrl;

                final URL url = new URL(urlBase + this.path);
                conn = (HttpURLConnection) url.openConnection();

                conn.setConnectTimeout(10000 /* milliseconds */);
                conn.setReadTimeout(15000 /* milliseconds */);
                conn.setDoOutput(true);
                // A chunk length of 0 selects the default chunk size, so the body is streamed
                // without a fixed length.
                conn.setChunkedStreamingMode(0);
                conn.setRequestMethod("POST");

                stream = conn.getOutputStream();
                stream.write(postData);

                // HttpURLConnection throws here for error status codes, so those count as failed
                // attempts and are retried.
                stream2 = conn.getInputStream();
                response = new String(StreamUtil.readAllBytes(stream2), "UTF-8");

                break;
            }
            catch (final Exception ex)
            {
                // The class must match exactly, so subclasses of UnknownHostException do not
                // switch the base address. The switch applies to the next attempt and to later
                // tasks.
                if (ex.getClass() == UnknownHostException.class && !AccountManager.signedOutFlag) {
                    // change  from SSL to HTTP
                    AccountManager.signedOutFlag = true;
                }

                AsyncLogger.logException(Level.SEVERE, ex.getMessage(), ex);
            }
            finally
            {
                try
                {
                    if (stream2 != null)
                    {
                        stream2.close();
                    }

                    if (stream != null)
                    {
                        stream.close();
                    }

                    if (conn != null)
                    {
                        conn.disconnect();
                    }
                }
                catch (final Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        }

        return response;
    }
    @Override
    protected void onPostExecute(String response) {

        JSONObject obj = null;
        try {
            if(response.equals("ERROR")) {
                Settings.instance.matchState.notifyMessage(response);
            }
            else
            {

                JSONObject parsed = new JSONObject(response);

                // An Error field is shown, but the object is still passed on, so callbacks must
                // check Error themselves.
                if (parsed.has("Error") && !parsed.isNull("Error")) {
                    String error = parsed.getString("Error");
                    Settings.instance.matchState.notifyMessage(error);

                }
                obj = parsed;
            }
        } catch (Exception ex) {
            ex.printStackTrace();

        }
        // obj is null after the ERROR sentinel or a parse failure, and callbacks receive that
        // null.
        callback.onResult(obj);
    }
}
