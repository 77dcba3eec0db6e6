// Stand-in for the DataSnap client (com.lanronia.javaandroid), written from the app's callers: host, port and timeouts of the HTTP link to the stand-in server.
package com.lanronia.javaandroid;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Where and how long to talk to the server. Each server method is one HTTP request:
 * {@code POST http://host:port/datasnap/<Method>} with a JSON array of the arguments; the reply is
 * {@code {"result":...}}, a table {@code {"columns":[..],"types":[..],"rows":[[..]]}}, or
 * {@code {"error":"..."}} (HTTP 500), which becomes an Exception carrying that text.
 * Timeouts are in milliseconds. When no connection timeout is set, the communication timeout is
 * used for connecting too. The server is on the restaurant's network, so no proxy is used.
 */
public class DSRESTConnection {
    private String host;
    private int port;
    private int communicationTimeout = 10000;
    private int connectionTimeout = -1;

    public DSRESTConnection() {
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setCommunicationTimeout(int millis) {
        this.communicationTimeout = millis;
    }

    public void setConnectionTimeout(int millis) {
        this.connectionTimeout = millis;
    }

    /**
     * Sends one call and returns the parsed reply. A network failure is thrown as the JDK's
     * IOException (its text holds e.g. "refused", "timed out", "unreachable"); a server error as an
     * Exception with the server's message. No thrown exception has a null message.
     */
    JSONObject execute(String method, String argsJson) throws Exception {
        HttpURLConnection c = null;
        try {
            if (host == null || host.trim().isEmpty()) {
                throw new UnknownHostException("Endereço do servidor não configurado");
            }
            URL url = new URL("http", host, port, "/datasnap/" + method);
            c = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
            c.setConnectTimeout(Math.max(0, connectionTimeout > 0 ? connectionTimeout : communicationTimeout));
            c.setReadTimeout(Math.max(0, communicationTimeout));
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setUseCaches(false);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            c.setRequestProperty("Accept", "application/json");
            byte[] body = argsJson.getBytes(StandardCharsets.UTF_8);
            c.setFixedLengthStreamingMode(body.length);
            try (OutputStream os = c.getOutputStream()) {
                os.write(body);
            }
            int code = c.getResponseCode();
            String text;
            try (InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream()) {
                text = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            JSONObject reply;
            try {
                reply = new JSONObject(text);
            } catch (Exception notJson) {
                throw new Exception("Resposta inválida do servidor em " + method + " (HTTP " + code + ")");
            }
            if (reply.has("error")) {
                String msg = reply.isNull("error") ? "" : String.valueOf(reply.get("error"));
                throw new Exception(msg.isEmpty() ? "Erro do servidor em " + method + " (HTTP " + code + ")" : msg);
            }
            if (code >= 400) {
                throw new Exception("Erro do servidor em " + method + " (HTTP " + code + ")");
            }
            return reply;
        } catch (IOException e) {
            if (e.getMessage() == null) {
                throw new IOException(e.getClass().getName(), e);
            }
            throw e;
        } catch (RuntimeException e) {
            throw new Exception(e.getMessage() == null ? e.toString() : e.getMessage(), e);
        } finally {
            if (c != null) {
                c.disconnect();
            }
        }
    }
}
