/*
 * Builds a URL from scheme, host and port fields held by the base class plus a fixed detect path,
 * sends one request through the shared default client, and formats the reply as a status line and
 * then the body text. A missing response or body, or an I/O error, yields null.
 */
package com.huawei.fastapp;

import com.huawei.hms.network.httpclient.HttpClient;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;

import java.io.IOException;
import java.nio.charset.Charset;

public class DetectPageFetcher extends BaseLogger {
    public DetectPageFetcher() {
        this.tag = "JspDiagnoseLogger";
    }

    @Override // com.huawei.fastapp.BaseLogger
    public String fetchDetectResult() {
        StringBuilder sb = new StringBuilder("");
        Response<ResponseBody> response = null;
        try {
            HttpClient defaultClient = NetworkClientManager.getDefaultClient();
            StringBuilder urlBuilder = new StringBuilder(32);
            // The three fields are joined with no separator added, so each must carry its own
            // delimiters.
            urlBuilder.append(this.scheme).append(this.host).append(this.port).append("/f5monitor/detect.jsp");
            response = defaultClient.newSubmit(defaultClient.newRequest().url(urlBuilder.toString()).build()).execute();
            if (response == null) {
                return null;
            }
            // For a 200 reply the result reads "status:200", a line break, then "content:" and the
            // body.
            sb.append("status:").append(response.getCode()).append(System.getProperty("line.separator"));
            ResponseBody body = response.getBody();
            if (body == null) {
                return null;
            }
            String content = new String(body.bytes(), Charset.defaultCharset());
            return sb.append("content:").append(content).toString();
        } catch (IOException e) {
            Logger6.log(this.tag, getLogPrefix() + "connect failed:" + e.toString());
            return null;
        } finally {
            // Runs on every path, including the early null returns, so the response is always
            // released.
            FileUtil2.closeQuietly(response);
        }
    }
}
