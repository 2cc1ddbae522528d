package me.evnorel.reallifeweather.utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class Utils {

    /**
     * Sends a GET request and returns the response body; a failed request or an error status throws.
     */
    public static String sendHTTPRequest(String url) throws IOException {
        // Plain http requests follow the http.proxyHost and http.proxyPort system properties.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try(InputStream in = connection.getInputStream()){
            // Decoded as UTF-8 whatever charset the response declares.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
