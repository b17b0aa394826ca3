package com.ixnoro.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/** Calls the backend stand-in as the app does: form posts, keeping the token it is given and sending it back. */
final class BackendClient {
    private final String base;
    String token;

    BackendClient(String base) {
        this.base = base.replaceAll("/$", "");
    }

    JsonObject post(String path, String... kv) throws Exception {
        return post(path, true, kv);
    }

    JsonObject post(String path, boolean withToken, String... kv) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            if (form.length() > 0) form.append('&');
            form.append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        if (withToken && token != null) c.setRequestProperty(BackendServer.TOKEN_HEADER, token);
        try (OutputStream o = c.getOutputStream()) {
            o.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        String t = c.getHeaderField(BackendServer.TOKEN_HEADER);
        if (t != null) token = t;
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return JsonParser.parseString(s.next()).getAsJsonObject();
        }
    }
}
