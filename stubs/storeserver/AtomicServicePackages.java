// Stand-in for the atomic-service package server that can't be had: the package query and download of the atomic-service runtime, served by the store server stand-in.
package storeserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * POST client/rpk-infos with the JSON body {"pkgName": ...}: the package info of a catalogue app whose package
 * hap/PACKAGE.hap lies beside the catalogue, as {"rpkInfo": {pkgName, appName, versionCode and versionName (from the
 * package's module.json), status 2 (released), downloadUrl, sha256, size, icon, oneSentence}}; a package the server
 * doesn't hold is answered without rpkInfo. GET hap/PACKAGE.hap serves that file.
 */
final class AtomicServicePackages {
    static final String PKG_INFO_PATH = "/client/rpk-infos";

    static final String HAP_PATH = "/hap/";

    private static final int RELEASED = 2;

    private final JSONObject catalogue;

    private final File hapDir;

    AtomicServicePackages(JSONObject catalogue, File hapDir) {
        this.catalogue = catalogue;
        this.hapDir = hapDir;
    }

    /** The answer to a package query from the atomic-service runtime, whose server address is baseUrl. */
    JSONObject pkgInfo(JSONObject request, String baseUrl) throws JSONException {
        String pkgName = request.optString("pkgName", "");
        JSONObject app = catalogueApp(pkgName);
        byte[] hap = hap(pkgName);
        if (app == null || hap == null) {
            return new JSONObject().put("code", "1").put("desc", "no package: " + pkgName);
        }
        JSONObject moduleApp = new JSONObject();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(hap))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                if ("module.json".equals(entry.getName())) {
                    moduleApp = new JSONObject(new String(readAll(zip), StandardCharsets.UTF_8)).optJSONObject("app");
                }
            }
            if (moduleApp == null) {
                moduleApp = new JSONObject();
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(hap)) {
                hex.append(String.format(Locale.ROOT, "%02x", b));
            }
            JSONObject info = new JSONObject().put("pkgName", pkgName).put("appId", app.optString("appid"))
                    .put("appName", app.optString("name")).put("versionCode", moduleApp.optInt("versionCode"))
                    .put("versionName", moduleApp.optString("versionName")).put("status", RELEASED)
                    .put("downloadUrl", baseUrl + HAP_PATH.substring(1) + pkgName + ".hap")
                    .put("sha256", hex.toString()).put("size", hap.length)
                    .put("icon", baseUrl + "icon/" + app.optString("appid")).put("oneSentence", app.optString("memo"));
            return new JSONObject().put("code", "0").put("rpkInfo", info);
        } catch (IOException | NoSuchAlgorithmException e) {
            return new JSONObject().put("code", "1").put("desc", "bad package: " + e);
        }
    }

    /** The package file hap/PACKAGE.hap, or null when the server holds none. */
    byte[] hap(String pkgName) {
        File file = hapDir == null || pkgName.contains("/") ? null : new File(hapDir, pkgName + ".hap");
        if (file == null || !file.isFile()) {
            return null;
        }
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            return null;
        }
    }

    /** The catalogue's card item for the package, or null. */
    private JSONObject catalogueApp(String pkgName) throws JSONException {
        JSONObject pages = catalogue.optJSONObject("pages");
        for (Iterator<String> it = pages == null ? null : pages.keys(); it != null && it.hasNext(); ) {
            JSONArray cards = pages.getJSONObject(it.next()).optJSONArray("cards");
            for (int i = 0; cards != null && i < cards.length(); i++) {
                JSONArray items = cards.getJSONObject(i).optJSONArray("items");
                for (int j = 0; items != null && j < items.length(); j++) {
                    if (!pkgName.isEmpty() && pkgName.equals(items.getJSONObject(j).optString("package"))) {
                        return items.getJSONObject(j);
                    }
                }
            }
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
