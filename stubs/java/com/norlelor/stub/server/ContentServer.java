/*
 * Stand-in for the content server the plug-in's data source (OpDataSource) talks to: a small HTTP
 * server on a loopback port that answers from the catalog data file contentserver/catalog.json
 * (columns, albums and their episodes, a film, subjects, recommends, prices, sharpness levels).
 * Every reply is computed from the request: lookup by id, paging by pos/num or
 * pageindex/pagesize; an unknown id gets HTTP 404. VOD auth: a free title passes, a paid one is
 * refused unless grant(docId) was called. Play urls, posters and backgrounds point back at this
 * server: /media/... answers a few bytes, /img/... a placeholder PNG.
 */
package com.norlelor.stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class ContentServer {
    private static final String SUCCESS = "A00000";

    private final HttpServer server;
    private final String url;
    private final JSONObject catalog;
    private final byte[] poster;
    private final Set<String> granted = ConcurrentHashMap.newKeySet();

    /** Starts on a free loopback port. */
    public static ContentServer start() throws IOException {
        return start(0);
    }

    /** Starts on the given loopback port (0: a free one), as again after stop(). */
    public static ContentServer start(int port) throws IOException {
        return new ContentServer(port);
    }

    private ContentServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        catalog = JSON.parseObject(new String(read("contentserver/catalog.json"), StandardCharsets.UTF_8)
                .replace("{server}", url));
        poster = read("contentserver/poster.png");
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "content-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
    }

    /** http://127.0.0.1:port */
    public String getUrl() {
        return url;
    }

    /** The user has bought the title: its VOD auth passes from now on. */
    public void grant(String docId) {
        granted.add(docId);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        String path = exchange.getRequestURI().getPath();
        Object reply;
        try {
            if (path.startsWith("/media/")) {
                send(exchange, 200, "video/mp4", ("media " + path).getBytes(StandardCharsets.UTF_8));
                return;
            } else if (path.startsWith("/img/")) {
                send(exchange, 200, "image/png", poster);
                return;
            }
            reply = reply(path, q);
        } catch (RuntimeException e) {
            // a missing or malformed parameter: answered like an unknown id
            reply = null;
        }
        if (reply == null) {
            send(exchange, 404, "application/json", ("{\"status\":{\"code\":\"A00404\",\"msg\":\"not found: "
                    + path + "\"}}").getBytes(StandardCharsets.UTF_8));
        } else {
            // a doc may stand in a reply twice: written out each time, not as a reference
            send(exchange, 200, "application/json", JSON.toJSONString(reply,
                    SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The reply to an API path, or null for an unknown path or id. */
    private Object reply(String path, Map<String, String> q) {
        switch (path) {
            case "/column/list": {
                JSONArray result = new JSONArray();
                for (Object o : catalog.getJSONArray("columns")) {
                    JSONObject type = (JSONObject) o;
                    JSONArray clmlist = new JSONArray();
                    for (Object c : type.getJSONArray("clmlist")) {
                        clmlist.add(new JSONObject().fluentPut("clmid", ((JSONObject) c).get("clmid"))
                                .fluentPut("clmname", ((JSONObject) c).get("clmname")));
                    }
                    result.add(new JSONObject().fluentPut("typeid", type.get("typeid"))
                            .fluentPut("typename", type.get("typename")).fluentPut("clmlist", clmlist));
                }
                return ok().fluentPut("totalnum", result.size()).fluentPut("result", result);
            }
            case "/column/content": {
                for (Object o : catalog.getJSONArray("columns")) {
                    if (((JSONObject) o).getIntValue("typeid") != Integer.parseInt(q.get("typeid"))) {
                        continue;
                    }
                    for (Object c : ((JSONObject) o).getJSONArray("clmlist")) {
                        if (((JSONObject) c).getIntValue("clmid") == Integer.parseInt(q.get("clmid"))) {
                            return page(((JSONObject) c).getJSONArray("docs").toJavaList(String.class), q);
                        }
                    }
                }
                return null;
            }
            case "/subject": {
                JSONObject subject = catalog.getJSONObject("subjects").getJSONObject(q.get("subject_id"));
                if (subject == null) {
                    return null;
                }
                JSONArray epg = new JSONArray();
                for (String id : subject.getJSONArray("docs").toJavaList(String.class)) {
                    epg.add(epg(id));
                }
                return new JSONObject().fluentPut("title", subject.get("title"))
                        .fluentPut("background", subject.get("background")).fluentPut("epg", epg);
            }
            case "/epg/info":
                return doc(q.get("doc_id")) == null ? null : new JSONObject().fluentPut("data", epg(q.get("doc_id")));
            case "/epg/episodes": {
                String docId = q.get("doc_id");
                if (doc(docId) == null) {
                    return null;
                }
                List<String> ids = episodes(docId);
                int pos = Math.max(0, Integer.parseInt(q.get("pos")));
                int end = Math.min(ids.size(), pos + Integer.parseInt(q.get("num")));
                JSONArray videos = new JSONArray();
                for (int i = pos; i < end; i++) {
                    videos.add(doc(ids.get(i)));
                }
                // pos: 1-based place of the next episode, so the next page starts at pos - 1
                return new JSONObject().fluentPut("total", ids.size()).fluentPut("videos", videos)
                        .fluentPut("hasMore", end < ids.size()).fluentPut("pos", Math.max(pos, end) + 1)
                        .fluentPut("album", doc(docId));
            }
            case "/epg/recommend": {
                if (doc(q.get("album_id")) == null) {
                    return null;
                }
                JSONArray ids = catalog.getJSONObject("recommends").getJSONArray(q.get("album_id"));
                return page(ids == null ? Collections.<String>emptyList() : ids.toJavaList(String.class), q);
            }
            case "/vod/price": {
                JSONObject doc = doc(q.get("doc_id"));
                if (doc == null) {
                    return null;
                }
                JSONObject price = catalog.getJSONObject("prices").getJSONObject(titleOf(doc));
                return new JSONObject().fluentPut("status", status(SUCCESS, "success")).fluentPut("data",
                        price == null ? new JSONObject().fluentPut("price", 0).fluentPut("vip_price", 0) : price);
            }
            case "/vod/auth": {
                JSONObject doc = doc(q.get("doc_id"));
                if (doc == null) {
                    return null;
                }
                boolean authOk = doc.getBooleanValue("isfree") || granted.contains(doc.getString("doc_id"))
                        || granted.contains(titleOf(doc));
                return new JSONObject().fluentPut("status", status(SUCCESS, "success"))
                        .fluentPut("data", new JSONObject().fluentPut("auth_ok", authOk));
            }
            case "/play/url": {
                for (Object o : catalog.getJSONObject("docs").values()) {
                    JSONObject doc = (JSONObject) o;
                    if (q.get("provider_asset_id").equals(doc.getString("provider_asset_id"))
                            && q.get("provider_id").equals(doc.getString("provider_id"))) {
                        JSONArray urls = new JSONArray();
                        for (Object s : catalog.getJSONArray("sharpness")) {
                            JSONObject sharpness = (JSONObject) ((JSONObject) s).clone();
                            urls.add(sharpness.fluentPut("id", doc.get("provider_asset_id"))
                                    .fluentPut("ext_id", doc.get("doc_id")).fluentPut("url", url + "/media/"
                                            + doc.get("provider_asset_id") + "_" + sharpness.get("Movie_Sequence") + ".mp4"));
                        }
                        return urls;
                    }
                }
                return null;
            }
            default:
                return null;
        }
    }

    /** A page of OpEpg for the ids, paged by pageindex (1 based) and pagesize. */
    private JSONObject page(List<String> ids, Map<String, String> q) {
        int index = Integer.parseInt(q.get("pageindex"));
        int size = Integer.parseInt(q.get("pagesize"));
        JSONArray result = new JSONArray();
        for (int i = Math.max(0, (index - 1) * size); i < Math.min(ids.size(), index * size); i++) {
            result.add(epg(ids.get(i)));
        }
        return ok().fluentPut("totalnum", ids.size()).fluentPut("pageindex", index).fluentPut("pagesize", size)
                .fluentPut("pagenum", (ids.size() + size - 1) / size).fluentPut("result", result);
    }

    /** OpEpg of a doc: an album with its first episode, an episode with its album, a film alone. */
    private JSONObject epg(String docId) {
        JSONObject doc = doc(docId);
        String title = titleOf(doc);
        JSONObject epg = new JSONObject();
        if (!title.equals(docId)) {
            epg.put("album", doc(title));
            epg.put("video", doc);
        } else if (!episodes(docId).isEmpty()) {
            epg.put("album", doc);
            epg.put("video", doc(episodes(docId).get(0)));
        } else {
            epg.put("video", doc);
        }
        return epg;
    }

    private JSONObject doc(String docId) {
        return docId == null ? null : catalog.getJSONObject("docs").getJSONObject(docId);
    }

    private List<String> episodes(String albumId) {
        JSONArray ids = catalog.getJSONObject("episodes").getJSONArray(albumId);
        return ids == null ? Collections.<String>emptyList() : ids.toJavaList(String.class);
    }

    /** The album an episode belongs to, else the doc itself. */
    private String titleOf(JSONObject doc) {
        String docId = doc.getString("doc_id");
        for (Map.Entry<String, Object> entry : catalog.getJSONObject("episodes").entrySet()) {
            if (((JSONArray) entry.getValue()).contains(docId)) {
                return entry.getKey();
            }
        }
        return docId;
    }

    private static JSONObject ok() {
        return new JSONObject().fluentPut("code", 0).fluentPut("message", "success");
    }

    private static JSONObject status(String code, String msg) {
        return new JSONObject().fluentPut("code", code).fluentPut("msg", msg);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    try {
                        q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    } catch (IOException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        return q;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] read(String resource) throws IOException {
        try (InputStream in = ContentServer.class.getClassLoader().getResourceAsStream(resource)) {
            if (in == null) {
                throw new IOException("missing resource " + resource);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
