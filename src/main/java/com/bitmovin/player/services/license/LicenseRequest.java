/*
 * Sends a license check as a JSON POST on an AsyncTask and hands the answer to a caller's
 * callback. Each send stores its callback and request data under a fresh UUID token in two maps.
 * The task reads from these maps on the background thread and clears the entries when it answers.
 * A new send cancels a still running task, whose callback then gets a denied response. A failed or
 * unreadable request is answered as granted.
 */
package com.bitmovin.player.services.license;

import android.os.AsyncTask;

import com.bitmovin.player.json.JsonConverter;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.UUID;

import lombok.SneakyThrows;

public class LicenseRequest {

  private static final org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger(LicenseRequest.class);

  private URL url;
  private int timeoutMs;
  /**
   * Pending callbacks and request data share the token from send as key. Entries leave the maps
   * only when a task delivers, or when it is cancelled after it has read its token.
   */
  private HashMap<String, LicenseCallback> callbacks;
  private HashMap<String, LicenseRequestData> requestDataMap;
  private LicenseRequestTask currentTask;

  public LicenseRequest(URL url, int timeoutMs) {
    this.url = url;
    this.timeoutMs = timeoutMs;
    callbacks = new HashMap<>();
    requestDataMap = new HashMap<>();
  }

  /**
   * Only the most recent task is cancelled, and with interruption. Calling this before any send
   * does nothing.
   */
  public void cancel() {
    if (currentTask == null) {
      return;
    }

    currentTask.cancel(true);
    currentTask = null;
  }

  public void send(LicenseCallback callback, LicenseRequestData requestData) {
    String token = UUID.randomUUID().toString();
    callbacks.put(token, callback);
    requestDataMap.put(token, requestData);

    // Only a RUNNING task needs cancelling, because a finished one has already delivered its
    // answer.
    if (currentTask != null && currentTask.getStatus() == AsyncTask.Status.RUNNING) {
      currentTask.cancel(true);
    }

    currentTask = new LicenseRequestTask();
    currentTask.execute(url, token);
  }

  private class LicenseRequestTask extends AsyncTask<Object, Void, String> {

    private String token;
    /**
     * Set when the server answered with a status outside 2xx, so that deliver ignores the body.
     */
    private boolean failed = false;

    @Override
    protected String doInBackground(Object... params) {
      return sendRequest(params);
    }

    @Override
    protected void onPostExecute(String result) {
      deliver(result);
    }

    protected String sendRequest(Object... params) {
      URL url = (URL) params[0];
      // The token is stored on the task on the background thread so that deliver and onCancelled
      // can later find the matching map entries.
      token = (String) params[1];
      LicenseRequestData requestData = requestDataMap.get(token);

      InputStream is;
      try {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(timeoutMs);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-type", "application/json");
        connection.setRequestProperty("Origin", "http://" + requestData.getDomain());
        connection.setDoOutput(true);

        writeRequestBody(connection, requestData);

        // getInputStream throws on error statuses, so the response code decides whether the error
        // body is read and the request marked failed.
        try {
          is = new BufferedInputStream(connection.getInputStream());
        } catch (IOException e) {
          int responseCode = connection.getResponseCode();
          if (responseCode >= 200 && responseCode < 300) {
            is = null;
          } else {
            failed = true;
            is = connection.getErrorStream();
          }
        }
      } catch (Exception e) {
        log.debug("Could not send license request", e);
        return null;
      }

      try {
        return org.apache.commons.io.IOUtils.toString(is, "UTF-8");
      } catch (Exception e) {
        log.debug("Failed to read license request response", e);
        return null;
      }
    }

    protected void deliver(String result) {
      super.onPostExecute(result);

      if (!callbacks.containsKey(token)) {
        return;
      }

      LicenseResponse response;
      // A null result or a non-2xx answer becomes granted. Only a parsed 2xx body can carry
      // another status.
      if (failed || result == null) {
        response = new LicenseResponse();
        response.setStatus("granted");
      } else {
        response = JsonConverter.getInstance().fromJson(result, LicenseResponse.class);
      }

      callbacks.get(token).onResponse(response);
      callbacks.remove(token);
      requestDataMap.remove(token);
    }

    /**
     * Answers the waiting callback with denied and a message. If the task was cancelled before
     * sendRequest stored its token, the token is null, no callback matches and nothing is
     * reported.
     */
    @Override
    protected void onCancelled() {
      super.onCancelled();

      if (!callbacks.containsKey(token)) {
        return;
      }

      LicenseResponse response = new LicenseResponse();
      response.setStatus("denied");
      response.setMessage("License request was cancelled");
      callbacks.get(token).onResponse(response);
      callbacks.remove(token);
      requestDataMap.remove(token);
    }

    @SneakyThrows
    private void writeRequestBody(HttpURLConnection connection, LicenseRequestData requestData) {
      try {
        String request = JsonConverter.getInstance().toJson(requestData);

        OutputStream os = connection.getOutputStream();
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
        writer.write(request);
        writer.flush();
        writer.close();

        os.close();
      } catch (IOException e) {
        throw e;
      }
    }
  }
}
