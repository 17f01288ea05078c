/*
 * Checks request signing with a JDK HTTP server on a free local port. The server records each
 * request's path and raw query and answers every call with one JSON body holding picIds. The app's
 * server property points at it only during the call, and the test waits for the callback and for
 * two requests. The first request's authToken must decode to the MD5 of its other parameters,
 * sorted by key and joined, plus a fixed suffix; the second request must report the answered
 * picIds.
 */
package com.torvevo.wujiang.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;
import android.util.Base64;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.torvevo.wujiang.R;
import com.torvevo.wujiang.StandInServer;
import com.torvevo.wujiang.listener.CallBack;
import com.torvevo.wujiang.ui.emotionkeyboardview.utils.EmotionUtils;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J20: every request is signed with its AuthToken, pictures in an answer are reported; emoticon tags map to drawables. */
@RunWith(RobolectricTestRunner.class)
public class ApiTest {

    /**
     * Splits on & and each pair on its first = only, so a value containing = stays whole. The
     * TreeMap sorts the keys, as the signature check needs: b=2&a=1 gives a=1, b=2.
     */
    private static Map<String, String> query(String rawQuery) throws Exception {
        Map<String, String> params = new TreeMap<>();
        for (String pair : rawQuery.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
        }
        return params;
    }

    @Test
    public void requestsAreSignedAndAnsweredPicturesReported() throws Exception {
        // Thread-safe list: the handler adds from the server's thread while the test reads it.
        final List<String> seen = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                seen.add(exchange.getRequestURI().getPath() + "?" + exchange.getRequestURI().getRawQuery());
                byte[] body = "{\"suc\":1,\"data\":{\"list\":[],\"picIds\":\"p1,p2\"}}".getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        // Called before the property is set, because start sets the property itself; its address
        // is kept so it can be restored later.
        String standIn = StandInServer.start();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        System.setProperty("wujiang.server", "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            final boolean[] done = {false};
            Api.listLocalColumn(new CallBack<String>() {
                @Override
                public void onFinished() {
                    done[0] = true;
                }
            });
            // Waits for both the callback and two requests, since the picture report is a separate
            // request that follows the answer.
            StandInServer.waitFor(() -> done[0] && seen.size() == 2);
        } finally {
            // Restored even on a timeout, so later tests still reach the shared server.
            System.setProperty("wujiang.server", standIn);
            server.stop(0);
        }

        String first = seen.get(0);
        assertTrue(first, first.startsWith("/amc/client/listLocalColumn?"));
        Map<String, String> params = query(first.substring(first.indexOf('?') + 1));
        String token = params.remove("authToken");
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            signed.append(signed.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(entry.getValue());
        }
        // The token is reversed before Base64 decoding; its decoded text up to the first ? is the
        // hash.
        String decoded = new String(Base64.decode(new StringBuilder(token).reverse().toString(), Base64.NO_WRAP), "UTF-8");
        byte[] md5 = MessageDigest.getInstance("MD5").digest((signed + "?AUTH_SALT_PLACEHOLDER").getBytes("UTF-8"));
        // Formatting a positive BigInteger with %032x gives 32 lowercase hex digits, keeping
        // leading zeros, to compare with the lowercased hash.
        assertEquals(String.format("%032x", new BigInteger(1, md5)), decoded.split("\\?")[0].toLowerCase());
        assertEquals("device-1", params.get("deviceId"));

        String report = seen.get(1);
        assertTrue(report, report.startsWith("/amc/client/updatePicReportData?"));
        assertEquals("p1,p2", query(report.substring(report.indexOf('?') + 1)).get("picIds"));
    }

    @Test
    public void emoticonTagsMapToTheirDrawables() {
        assertEquals(R.drawable.em_3, EmotionUtils.getImgByName(EmotionUtils.EMOTION_CLASSIC_TYPE, "<emo>3</emo>"));
        assertEquals(-1, EmotionUtils.getImgByName(EmotionUtils.EMOTION_CLASSIC_TYPE, "<emo>135</emo>"));
        assertEquals(135, EmotionUtils.getEmojiMap(EmotionUtils.EMOTION_CLASSIC_TYPE).size());
    }
}
