// Stand-in for the store server that can't be had: a small HTTP server on loopback that answers the store's requests from a catalogue data file.
package storeserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Serves POST {clientApi, clientApiV2, ...} with a form or JSON body whose "method" names the call:
 * client.front2 (the startup answer and the tab list), client.getTabDetail and client.getLayoutDetail
 * (the cards of the page named by "uri", paged by reqPageNum/maxResults; an app's detailId names its detail
 * page: its card; "searchApp|KEYWORD" names a search's results page: one quicksearchappcombinedcard of the apps whose
 * name holds the keyword, as rpk.searchApp matches them, or no card; "quicksearch|WORD" names the suggestions shown
 * while WORD is typed: one quicksearchtextcard with an app suggestion (type 1: its name as searchWord, WORD as keyword, its
 * detailId) for each of those apps, or no card); client.uploadExposure and client.operReport (kept per device: see held()), client.user.stopService
 * (deletes what is kept of the signed-in user's device); every request is recorded (records()); rpk.searchApp (the catalogue's apps
 * whose name holds "keyWords", case ignored, paged by reqPageNum/maxResults, as "rpks") and quickApp.search (the
 * same match for the keyword of the first "searchReq" item, paged by its pageNumber/pageSize, as app "results";
 * retCode 0). An app's icon address is icon/APPID on this server, which serves no images. rpk.appInfo (a catalogue
 * app's package info: its download url, version, sha256 and size, for an app whose package rpk/PACKAGE.rpk lies
 * beside the catalogue; GET rpk/PACKAGE.rpk serves that file); rpk.upgrade (for the "rpks" asked, [{pkgName,
 * versionCode}], the package infos of those whose package here has a higher versionCode, as "rpkInfo");
 * quickApp.quickAppClientOperationConfig (the catalogue's "operationConfig").
 * The atomic-service runtime's package query (POST client/rpk-infos) and download (GET hap/PACKAGE.hap), for the
 * catalogue's apps whose package hap/PACKAGE.hap lies beside the catalogue: see AtomicServicePackages.
 * The account gateway (path accountgw, GET query or POST form): see accountGateway.
 * Other methods answer rtnCode 1.
 *
 * Catalogue: {"startup": {fields of the startup answer}, "pages": {uri: {"name": .., "tabInfo": [its sub tabs, as
 * the startup's tabInfo], "cards": [{"layoutName": .., "items": [card beans]}]}}, "operationConfig": {..},
 * "fingerprints": {appid: [the SHA-256 fingerprints of the app's signing certificates, hex]}}.
 * Run: java storeserver.StoreServer catalogue.json [port].
 */
public final class StoreServer implements Closeable {
    public static final int RTN_OK = 0;
    public static final int RTN_ERROR = 1;
    /** The uri of a search's results page (client.getTabDetail), before its keyword. */
    private static final String SEARCH_PAGE = "searchApp|";
    /** The uri of the suggestions for a typed word (client.getTabDetail), before the word. */
    private static final String SUGGEST_PAGE = "quicksearch|";
    /** The account gateway's path, and its status header (0: granted). */
    private static final String ACCOUNT_GW_PATH = "/accountgw";
    private static final String NSP_STATUS = "NSP_STATUS";
    /** How long the gateway's answer holds (seconds): its token and fingerprints, and a refusal of a fingerprint. */
    private static final int EXPIRE_SECONDS = 3600;
    private static final int FAILURE_EXPIRE_SECONDS = 600;

    private final JSONObject catalogue;
    private final ServerSocket socket;
    private final List<JSONObject> records = Collections.synchronizedList(new ArrayList<JSONObject>());
    /** What the server keeps of each device (by deviceId): its accepted exposures and operation reports. */
    private final Map<String, List<JSONObject>> held = new LinkedHashMap<>();
    private volatile boolean stopped;
    private File rpkDir;
    /** The atomic-service runtime's package query and download (AtomicServicePackages), from hap/ beside the catalogue. */
    private AtomicServicePackages atomicServices;

    public StoreServer(JSONObject catalogue, int port) throws IOException {
        this.catalogue = catalogue;
        this.socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::acceptLoop, "store-server");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public static StoreServer start(File catalogueFile, int port) throws IOException, JSONException {
        try (InputStream in = new FileInputStream(catalogueFile)) {
            StoreServer server = new StoreServer(new JSONObject(new String(readFully(in, -1), StandardCharsets.UTF_8)), port);
            server.rpkDir = new File(catalogueFile.getAbsoluteFile().getParentFile(), "rpk");
            server.atomicServices = new AtomicServicePackages(server.catalogue,
                    new File(catalogueFile.getAbsoluteFile().getParentFile(), "hap"));
            return server;
        }
    }

    public static void main(String[] args) throws Exception {
        StoreServer server = start(new File(args.length > 0 ? args[0] : "stubs/storeserver/catalogue.json"),
                args.length > 1 ? Integer.parseInt(args[1]) : 8723);
        System.out.println("store server on " + server.getUrl());
        Thread.currentThread().join();
    }

    /** Base address for the setting store.server.url. */
    public String getUrl() {
        return "http://" + socket.getInetAddress().getHostAddress() + ":" + socket.getLocalPort() + "/";
    }

    /** Each request received so far, as its parameters (method included), oldest first. */
    public List<JSONObject> records() {
        synchronized (records) {
            return new ArrayList<>(records);
        }
    }

    /** What the server keeps of all devices, of one kind ("exposure" or "report"), oldest first. */
    public List<JSONObject> held(String kind) {
        List<JSONObject> found = new ArrayList<>();
        synchronized (held) {
            for (List<JSONObject> entries : held.values()) {
                for (JSONObject entry : entries) {
                    if (kind.equals(entry.optString("kind"))) {
                        found.add(entry);
                    }
                }
            }
        }
        return found;
    }

    @Override
    public void close() throws IOException {
        stopped = true;
        socket.close();
    }

    private void acceptLoop() {
        while (!stopped) {
            try {
                final Socket client = socket.accept();
                Thread worker = new Thread(() -> serve(client), "store-server-conn");
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                if (!stopped) {
                    System.err.println("store server: " + e);
                }
            }
        }
    }

    private void serve(Socket client) {
        try (Socket s = client) {
            InputStream in = s.getInputStream();
            String requestLine = readLine(in);
            if (requestLine == null || requestLine.isEmpty()) {
                return;
            }
            Map<String, String> headers = new LinkedHashMap<>();
            String line;
            while ((line = readLine(in)) != null && !line.isEmpty()) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    headers.put(line.substring(0, colon).trim().toLowerCase(Locale.US), line.substring(colon + 1).trim());
                }
            }
            String length = headers.get("content-length");
            byte[] body = readFully(in, length == null ? 0 : Integer.parseInt(length));
            String[] parts = requestLine.split(" ");
            String target = parts.length > 1 ? parts[1] : "/";
            if (target.startsWith("/rpk/") && target.endsWith(".rpk")) {
                byte[] rpk = rpk(target.substring("/rpk/".length(), target.length() - ".rpk".length()));
                OutputStream os = s.getOutputStream();
                os.write(((rpk == null ? "HTTP/1.1 404 Not Found\r\nContent-Length: 0" : "HTTP/1.1 200 OK\r\nContent-Type: "
                        + "application/octet-stream\r\nContent-Length: " + rpk.length) + "\r\nConnection: close\r\n\r\n")
                        .getBytes(StandardCharsets.US_ASCII));
                os.write(rpk == null ? new byte[0] : rpk);
                os.flush();
                return;
            }
            // the atomic-service runtime appends its paths to its server address, which may end with a slash
            String path = target.replaceAll("/{2,}", "/");
            if (atomicServices != null && path.startsWith(AtomicServicePackages.HAP_PATH) && path.endsWith(".hap")) {
                byte[] hap = atomicServices.hap(path.substring(AtomicServicePackages.HAP_PATH.length(), path.length() - 4));
                OutputStream os = s.getOutputStream();
                os.write(((hap == null ? "HTTP/1.1 404 Not Found\r\nContent-Length: 0" : "HTTP/1.1 200 OK\r\nContent-Type: "
                        + "application/octet-stream\r\nContent-Length: " + hap.length) + "\r\nConnection: close\r\n\r\n")
                        .getBytes(StandardCharsets.US_ASCII));
                os.write(hap == null ? new byte[0] : hap);
                os.flush();
                return;
            }
            JSONObject answer;
            int status = 200;
            String header = "";
            try {
                JSONObject p = params(target, headers.get("content-type"), body);
                if (atomicServices != null && path.startsWith(AtomicServicePackages.PKG_INFO_PATH)) {
                    records.add(p);
                    answer = atomicServices.pkgInfo(p, getUrl());
                } else if (path.startsWith(ACCOUNT_GW_PATH)) {
                    records.add(p);
                    answer = accountGateway(p);
                    header = "\r\n" + NSP_STATUS + ": " + (answer.has("certFingerprint") ? 0 : RTN_ERROR);
                } else {
                    answer = handle(p);
                }
            } catch (JSONException e) {
                status = 400;
                answer = error("bad request: " + e.getMessage());
            }
            byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
            OutputStream os = s.getOutputStream();
            os.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Bad Request") + header + "\r\nContent-Type: application/json;charset=UTF-8"
                    + "\r\nContent-Length: " + out.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            os.write(out);
            os.flush();
        } catch (IOException | RuntimeException e) {
            System.err.println("store server: " + e);
        }
    }

    /** The call's parameters: the query string, then the form or JSON body (gzipped when the content type says so). */
    static JSONObject params(String target, String contentType, byte[] body) throws JSONException, UnsupportedEncodingException {
        JSONObject p = new JSONObject();
        int q = target.indexOf('?');
        if (q >= 0) {
            parseForm(target.substring(q + 1), p);
        }
        if (contentType != null && contentType.contains("gzip")) {
            try (InputStream in = new java.util.zip.GZIPInputStream(new java.io.ByteArrayInputStream(body))) {
                body = readFully(in, -1);
            } catch (IOException e) {
                throw new JSONException("bad gzip body: " + e.getMessage());
            }
        }
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (contentType != null && contentType.contains("json") || text.startsWith("{")) {
            JSONObject json = new JSONObject(text.isEmpty() ? "{}" : text);
            for (java.util.Iterator<String> it = json.keys(); it.hasNext(); ) {
                String k = it.next();
                p.put(k, json.get(k));
            }
        } else {
            parseForm(text, p);
        }
        return p;
    }

    private static void parseForm(String form, JSONObject into) throws JSONException, UnsupportedEncodingException {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    JSONObject handle(JSONObject p) throws JSONException {
        records.add(p);
        String method = p.optString("method", "");
        switch (method) {
            case "client.front2":
                return startup();
            case "client.getTabDetail":
            case "client.getLayoutDetail":
                return page(p.optString("uri", ""), p.optInt("reqPageNum", 1), p.optInt("maxResults", 25));
            case "rpk.searchApp":
                return searchApp(p.optString("keyWords", ""), p.optInt("reqPageNum", 1), p.optInt("maxResults", 25));
            case "quickApp.search":
                return contentSearch(new JSONArray(p.optString("searchReq", "[]")).optJSONObject(0));
            case "rpk.appInfo":
                return appInfo(p.optString("pkgName", ""));
            case "rpk.upgrade":
                return upgrades(new JSONArray(p.optString("rpks", "[]")));
            case "client.uploadExposure":
                return uploadExposure(p);
            case "client.operReport":
                return operReport(p);
            case "client.user.stopService":
                return stopService(p);
            case "quickApp.quickAppClientOperationConfig":
                return operationConfig();
            default:
                return error("unknown method: " + method);
        }
    }

    /**
     * The account gateway's nsp.scope.app.get for the app id "appid": the fingerprints that the catalogue's
     * "fingerprints" registers for that app (the first as certFingerprint, the others ";"-separated as
     * certFingerprintExtra), bindAppId, a new token, expireTime and failureExpireTime (seconds), with NSP_STATUS 0.
     * An app id with no registered fingerprint, or another service, is refused: an error and no fingerprint, with
     * NSP_STATUS 1.
     */
    private JSONObject accountGateway(JSONObject p) throws JSONException {
        String appId = p.optString("appid", "");
        JSONObject fingerprints = catalogue.optJSONObject("fingerprints");
        JSONArray registered = fingerprints == null ? null : fingerprints.optJSONArray(appId);
        if (!"nsp.scope.app.get".equals(p.optString("nsp_svc")) || registered == null || registered.length() == 0) {
            return new JSONObject().put("error", "unknown app: " + appId);
        }
        StringBuilder extra = new StringBuilder();
        for (int i = 1; i < registered.length(); i++) {
            extra.append(i > 1 ? ";" : "").append(registered.getString(i));
        }
        return new JSONObject().put("bindAppId", appId).put("certFingerprint", registered.getString(0))
                .put("certFingerprintExtra", extra.toString()).put("token", java.util.UUID.randomUUID().toString())
                .put("expireTime", EXPIRE_SECONDS).put("failureExpireTime", FAILURE_EXPIRE_SECONDS);
    }

    private JSONObject startup() throws JSONException {
        JSONObject startup = catalogue.optJSONObject("startup");
        JSONObject answer = new JSONObject(startup == null ? "{}" : startup.toString());
        if (!answer.has("tabInfo")) {
            // the tab list is the catalogue's pages, in their file order
            JSONArray tabs = new JSONArray();
            JSONObject pages = catalogue.optJSONObject("pages");
            if (pages != null) {
                for (java.util.Iterator<String> it = pages.keys(); it.hasNext(); ) {
                    String uri = it.next();
                    tabs.put(new JSONObject().put("tabId", uri).put("tabName", pages.getJSONObject(uri).optString("name", uri)));
                }
            }
            answer.put("tabInfo", tabs);
        }
        return answer.put("rtnCode", RTN_OK);
    }

    /** One page of the uri's cards: each card is one layout and its layoutData, ids numbered from 1 in file order. */
    private JSONObject page(String uri, int pageNum, int maxResults) throws JSONException {
        JSONObject pages = catalogue.optJSONObject("pages");
        JSONObject page = pages == null ? null : pages.optJSONObject(uri);
        if (page == null) {
            page = detailPage(pages, uri);
        }
        if (page == null && uri.startsWith(SEARCH_PAGE)) {
            page = searchPage(uri.substring(SEARCH_PAGE.length()));
        }
        if (page == null && uri.startsWith(SUGGEST_PAGE)) {
            page = suggestPage(uri.substring(SUGGEST_PAGE.length()));
        }
        if (page == null) {
            return error("no page: " + uri);
        }
        JSONArray cards = page.optJSONArray("cards");
        int total = cards == null ? 0 : cards.length();
        int perPage = Math.max(1, maxResults);
        int totalPages = Math.max(1, (total + perPage - 1) / perPage);
        int from = Math.max(0, pageNum - 1) * perPage;
        JSONArray layout = new JSONArray();
        JSONArray layoutData = new JSONArray();
        for (int i = from; i < Math.min(total, from + perPage); i++) {
            JSONObject card = cards.getJSONObject(i);
            long layoutId = i + 1;
            String layoutName = card.getString("layoutName");
            layout.put(new JSONObject().put("layoutId", layoutId).put("layoutName", layoutName)
                    .put("maxRows", card.optInt("maxRows", -1)));
            JSONArray items = card.optJSONArray("items");
            layoutData.put(new JSONObject().put("layoutId", layoutId).put("layoutName", layoutName)
                    .put("dataList", items == null ? new JSONArray() : items));
        }
        // contentType: a page of cards (1, a column; 2, a second-level page such as an app's detail)
        return new JSONObject().put("rtnCode", RTN_OK).put("name", page.optString("name", uri)).put("statKey", uri)
                .put("contentType", page.optInt("contentType", 1))
                .put("count", layout.length()).put("totalPages", totalPages).put("pageNum", pageNum)
                .put("hasNextPage", pageNum < totalPages ? 1 : 0).put("layout", layout).put("layoutData", layoutData)
                .put("tabInfo", page.optJSONArray("tabInfo"));
    }

    private JSONObject searchApp(String keyWords, int pageNum, int maxResults) throws JSONException {
        List<JSONObject> apps = matchingApps(keyWords);
        int from = Math.max(0, pageNum - 1) * Math.max(1, maxResults);
        JSONArray rpks = new JSONArray();
        for (int i = from; i < Math.min(apps.size(), from + Math.max(1, maxResults)); i++) {
            JSONObject app = apps.get(i);
            rpks.put(new JSONObject().put("appId", app.optString("appid")).put("pkgName", app.getString("package"))
                    .put("appName", app.optString("name")).put("oneSentence", app.optString("memo"))
                    .put("icon", iconUrl(app)));
        }
        return new JSONObject().put("rtnCode", RTN_OK).put("rpks", rpks);
    }

    private JSONObject contentSearch(JSONObject request) throws JSONException {
        if (request == null) {
            return new JSONObject().put("retCode", RTN_ERROR);
        }
        List<JSONObject> apps = matchingApps(request.optString("keyword", ""));
        int pageSize = Math.max(1, request.optInt("pageSize", 10));
        int from = Math.max(0, request.optInt("pageNumber", 1) - 1) * pageSize;
        JSONArray results = new JSONArray();
        for (int i = from; i < Math.min(apps.size(), from + pageSize); i++) {
            JSONObject app = apps.get(i);
            results.put(new JSONObject().put("searchType", "app").put("position", i).put("title", app.optString("name"))
                    .put("appId", app.optString("appid")).put("packageName", app.getString("package"))
                    .put("iconUrl", iconUrl(app)));
        }
        return new JSONObject().put("retCode", RTN_OK).put("total", apps.size())
                .put("hasMore", from + pageSize < apps.size()).put("results", results);
    }

    /**
     * The search results page of a keyword: one search card (quicksearchappcombinedcard) that lists the catalogue's apps
     * whose name holds the keyword, or no card when none does.
     */
    private JSONObject searchPage(String keyword) throws JSONException {
        JSONArray cards = new JSONArray();
        List<JSONObject> apps = matchingApps(keyword);
        if (!apps.isEmpty()) {
            JSONObject card = new JSONObject().put("list", new JSONArray(apps));
            cards.put(new JSONObject().put("layoutName", "quicksearchappcombinedcard").put("items", new JSONArray().put(card)));
        }
        return new JSONObject().put("name", keyword).put("cards", cards);
    }

    /**
     * The suggestions for a typed word: one text card (quicksearchtextcard) with an app suggestion (type 1) for each
     * app whose name holds the word, as the search results page matches them, or no card when none does.
     */
    private JSONObject suggestPage(String word) throws JSONException {
        JSONArray items = new JSONArray();
        for (JSONObject app : matchingApps(word)) {
            items.put(new JSONObject().put("type", 1).put("searchWord", app.optString("name")).put("keyword", word)
                    .put("detailId", app.optString("detailId")));
        }
        JSONArray cards = new JSONArray();
        if (items.length() > 0) {
            cards.put(new JSONObject().put("layoutName", "quicksearchtextcard").put("items", items));
        }
        return new JSONObject().put("name", word).put("cards", cards);
    }

    /** The catalogue's apps (items with a package, each once, in file order) whose name holds the keyword, case ignored. */
    private List<JSONObject> matchingApps(String keyword) throws JSONException {
        String word = keyword.trim().toLowerCase(Locale.ROOT);
        Map<String, JSONObject> apps = new LinkedHashMap<>();
        JSONObject pages = catalogue.optJSONObject("pages");
        for (java.util.Iterator<String> it = pages == null ? null : pages.keys(); it != null && it.hasNext(); ) {
            JSONArray cards = pages.getJSONObject(it.next()).optJSONArray("cards");
            for (int i = 0; cards != null && i < cards.length(); i++) {
                JSONArray items = cards.getJSONObject(i).optJSONArray("items");
                for (int j = 0; items != null && j < items.length(); j++) {
                    JSONObject item = items.getJSONObject(j);
                    if (item.has("package") && !word.isEmpty()
                            && item.optString("name").toLowerCase(Locale.ROOT).contains(word)) {
                        apps.putIfAbsent(item.getString("package"), item);
                    }
                }
            }
        }
        return new ArrayList<>(apps.values());
    }

    private String iconUrl(JSONObject app) {
        return getUrl() + "icon/" + app.optString("appid");
    }

    /** An app's detail page, for a uri that is the detailId of an app on a catalogue page: one card of that app. */
    private static JSONObject detailPage(JSONObject pages, String uri) throws JSONException {
        for (java.util.Iterator<String> it = pages == null ? null : pages.keys(); it != null && it.hasNext(); ) {
            JSONArray cards = pages.getJSONObject(it.next()).optJSONArray("cards");
            for (int i = 0; cards != null && i < cards.length(); i++) {
                JSONArray items = cards.getJSONObject(i).optJSONArray("items");
                for (int j = 0; items != null && j < items.length(); j++) {
                    JSONObject item = items.getJSONObject(j);
                    if (item.has("package") && uri.equals(item.optString("detailId"))) {
                        JSONObject card = new JSONObject().put("layoutName", cards.getJSONObject(i).getString("layoutName"))
                                .put("items", new JSONArray().put(item));
                        return new JSONObject().put("name", item.optString("name", uri)).put("contentType", 2)
                                .put("cards", new JSONArray().put(card));
                    }
                }
            }
        }
        return null;
    }

    /** The package info of a catalogue app whose package the server holds: where to download it, its sha256 and size. */
    private JSONObject appInfo(String pkgName) throws JSONException {
        JSONObject app = null;
        JSONObject pages = catalogue.optJSONObject("pages");
        for (java.util.Iterator<String> it = pages == null ? null : pages.keys(); it != null && it.hasNext() && app == null; ) {
            JSONArray cards = pages.getJSONObject(it.next()).optJSONArray("cards");
            for (int i = 0; cards != null && i < cards.length(); i++) {
                JSONArray items = cards.getJSONObject(i).optJSONArray("items");
                for (int j = 0; items != null && j < items.length(); j++) {
                    if (pkgName.equals(items.getJSONObject(j).optString("package"))) {
                        app = items.getJSONObject(j);
                    }
                }
            }
        }
        byte[] rpk = rpk(pkgName);
        if (app == null || rpk == null) {
            return error("no package: " + pkgName);
        }
        try (java.util.zip.ZipInputStream zip = new java.util.zip.ZipInputStream(new java.io.ByteArrayInputStream(rpk))) {
            JSONObject manifest = new JSONObject();
            for (java.util.zip.ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                if ("manifest.json".equals(entry.getName())) {
                    manifest = new JSONObject(new String(readFully(zip, -1), StandardCharsets.UTF_8));
                }
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(rpk)) {
                hex.append(String.format(Locale.ROOT, "%02x", b));
            }
            JSONObject info = new JSONObject().put("appId", app.optString("appid")).put("pkgName", pkgName)
                    .put("appName", app.optString("name")).put("versionCode", manifest.optString("versionCode"))
                    .put("versionName", manifest.optString("versionName")).put("sha256", hex.toString())
                    .put("ensize", String.valueOf(rpk.length)).put("url", getUrl() + "rpk/" + pkgName + ".rpk")
                    .put("appIntro", app.optString("memo"));
            return new JSONObject().put("rtnCode", RTN_OK).put("rpkInfo", info);
        } catch (IOException | NoSuchAlgorithmException e) {
            return error("bad package: " + e);
        }
    }

    /** The package infos (as rpk.appInfo gives them) of the asked packages whose package here has a higher versionCode. */
    private JSONObject upgrades(JSONArray rpks) throws JSONException {
        JSONArray newer = new JSONArray();
        for (int i = 0; i < rpks.length(); i++) {
            JSONObject asked = rpks.getJSONObject(i);
            JSONObject info = appInfo(asked.optString("pkgName")).optJSONObject("rpkInfo");
            if (info != null && info.optInt("versionCode") > asked.optInt("versionCode")) {
                newer.put(info);
            }
        }
        return new JSONObject().put("rtnCode", RTN_OK).put("rpkInfo", newer);
    }

    /** The app's package file rpk/PACKAGE.rpk, or null when the server holds none. */
    private byte[] rpk(String pkgName) {
        File file = rpkDir == null || pkgName.contains("/") ? null : new File(rpkDir, pkgName + ".rpk");
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            return readFully(in, -1);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * client.uploadExposure: its "exposure" is the JSON of an exposureDetailList, each detail with its detailInfos
     * (detailId, exposureType, time, area). All of them are kept, or none when one lacks a detail id.
     */
    private JSONObject uploadExposure(JSONObject p) throws JSONException {
        JSONObject exposure;
        try {
            exposure = new JSONObject(p.optString("exposure", ""));
        } catch (JSONException e) {
            return error("exposure is not JSON");
        }
        JSONArray details = exposure.optJSONArray("exposureDetailList");
        List<JSONObject> accepted = new ArrayList<>();
        for (int i = 0; details != null && i < details.length(); i++) {
            JSONObject detail = details.getJSONObject(i);
            JSONArray infos = detail.optJSONArray("detailInfos");
            for (int j = 0; infos != null && j < infos.length(); j++) {
                JSONObject info = infos.getJSONObject(j);
                if (info.optString("detailId").isEmpty()) {
                    return error("exposure without a detailId");
                }
                accepted.add(new JSONObject().put("kind", "exposure").put("detailId", info.getString("detailId"))
                        .put("exposureType", info.optString("exposureType")).put("layoutId", detail.optString("layoutId"))
                        .put("time", info.optLong("time")).put("area", info.optInt("area", -1)));
            }
        }
        if (accepted.isEmpty()) {
            return error("no exposure");
        }
        keep(p, accepted);
        return ok();
    }

    /** client.operReport: an operation ("oper", its code) on what "uri" names (a detail id, or a quickapp: uri). */
    private JSONObject operReport(JSONObject p) throws JSONException {
        if (p.optString("oper").isEmpty() || p.optString("uri").isEmpty()) {
            return error("oper and uri are needed");
        }
        List<JSONObject> report = new ArrayList<>();
        report.add(new JSONObject().put("kind", "report").put("oper", p.getString("oper")).put("uri", p.getString("uri")));
        keep(p, report);
        return ok();
    }

    /**
     * client.user.stopService: the signed-in user stops the service, and the server deletes what it keeps of the
     * device. A request whose "authorization" (JSON) carries no serviceToken (the session) is refused with -2 (authentication failed).
     */
    private JSONObject stopService(JSONObject p) throws JSONException {
        JSONObject authorization;
        try {
            authorization = new JSONObject(p.optString("authorization", "{}"));
        } catch (JSONException e) {
            authorization = new JSONObject();
        }
        if (authorization.optString("serviceToken").isEmpty()) {
            return new JSONObject().put("rtnCode", -2).put("rtnDesc", "not signed in");
        }
        synchronized (held) {
            held.remove(p.optString("deviceId"));
        }
        return ok();
    }

    /**
     * quickApp.quickAppClientOperationConfig: the client's operation config, the catalogue's "operationConfig" (its
     * "notiwl": the apps that may post notifications), as "quickAppClientOperationConfig" beside the answer's code
     * and result.
     */
    private JSONObject operationConfig() throws JSONException {
        JSONObject config = catalogue.optJSONObject("operationConfig");
        return new JSONObject().put("code", 0).put("result", new JSONObject())
                .put("quickAppClientOperationConfig", config == null ? new JSONObject() : config);
    }

    private void keep(JSONObject p, List<JSONObject> entries) {
        synchronized (held) {
            String device = p.optString("deviceId");
            List<JSONObject> kept = held.get(device);
            if (kept == null) {
                kept = new ArrayList<>();
                held.put(device, kept);
            }
            kept.addAll(entries);
        }
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("rtnCode", RTN_OK);
    }

    private static JSONObject error(String desc) {
        try {
            return new JSONObject().put("rtnCode", RTN_ERROR).put("rtnDesc", desc);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.write(c);
            }
        }
        return c == -1 && line.size() == 0 ? null : line.toString("UTF-8");
    }

    /** Reads length bytes, or everything when length is negative. */
    private static byte[] readFully(InputStream in, int length) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int left = length;
        while (length < 0 || left > 0) {
            int n = in.read(buf, 0, length < 0 ? buf.length : Math.min(buf.length, left));
            if (n == -1) {
                break;
            }
            out.write(buf, 0, n);
            left -= n;
        }
        return out.toByteArray();
    }
}
