/*
 * Posts impression data as JSON to one fixed URL on an Android AsyncTask and reports the outcome
 * to a callback. send stores the data in a concurrent map under a random UUID and passes only the
 * URL and that id to the task. The background step takes the data back out of the map and performs
 * the POST. onPostExecute then calls onSuccess or onFailure with that same data object. A status
 * from 200 to 299 counts as success, and any other status or any exception counts as failure.
 */
package com.bitmovin.player.services.impression;

import android.os.AsyncTask;

import com.bitmovin.player.json.JsonConverter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ImpressionClient {
    private static final Logger log = LoggerFactory.getLogger(ImpressionClient.class);

    private URL url;
    private ImpressionCallback callback;
    /**
     * Filled by send on the calling thread and emptied by the background task, which is why a
     * concurrent map is used.
     */
    private ConcurrentHashMap<String, ImpressionData> pendingImpressions;

    public ImpressionClient(URL url, ImpressionCallback callback) {
        this.url = url;
        this.callback = callback;
        pendingImpressions = new ConcurrentHashMap<>();
    }

    public void send(ImpressionData data) {
        String id = UUID.randomUUID().toString();
        pendingImpressions.put(id, data);
        new SendImpressionTask().execute(url, id);
    }

    class SendImpressionTask extends AsyncTask<Object, Void, Boolean> {

        /**
         * Set on the background thread in sendRequest and read in onPostExecute, so the callback
         * receives the impression this task sent.
         */
        private ImpressionData impression;

        @Override
        protected Boolean doInBackground(Object... params) {
            return sendRequest(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            notifyResult(result);
        }

        protected Boolean sendRequest(Object... params) {
            URL url = (URL) params[0];
            String id = (String) params[1];
            impression = pendingImpressions.remove(id);

            HttpURLConnection urlConnection = null;

            try {
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-type", "application/json");
                urlConnection.setRequestProperty("Origin", "http://" + impression.getDomain());
                urlConnection.setDoOutput(true);
                // The body is written before connect and before the status is read, and
                // setDoOutput is set before the output stream is opened.
                writeBody(urlConnection, impression);
                urlConnection.connect();

                int responseCode = urlConnection.getResponseCode();

                if (responseCode >= 200 && responseCode < 300) {
                    return true;
                } else {
                    log.debug("Impression call failed");
                    return false;
                }
            } catch (Exception e) {
                log.debug("Could not send impression request", e);
                return false;
            } finally {
                if (urlConnection != null) {
                    // The connection is released whether the request succeeded, returned an error
                    // status or threw.
                    urlConnection.disconnect();
                }
            }
        }

        protected void notifyResult(Boolean result) {
            // A null result is treated like false and goes to onFailure.
            if (result == null || !result) {
                callback.onFailure(impression);
            } else {
                callback.onSuccess(impression);
            }
        }

        private void writeBody(HttpURLConnection connection, ImpressionData data) throws IOException {
            String payload = JsonConverter.getInstance().toJson(data);

            try {
                OutputStream os = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(payload);
                writer.flush();
                writer.close();
                os.close();
            } catch (IOException e) {
                throw e;
            }
        }
    }
}
