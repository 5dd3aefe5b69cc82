/*
 * Resolves the server address for a request bean, either straight from ServerAddrConfig or after
 * the GRS processor registered for the bean's service type has queried its URLs.
 * getValidRequestUrl is the shared fast path: a non-empty result is used as is, while null sends
 * both loadUrl overloads on to GRS. The blocking overload returns the address or null. The
 * callback overload reports through IUrlLoader, and ServerGrsResult finishes the job once the
 * asynchronous GRS query answers. Without a specified home country, GRS is queried only when
 * canRequestGrs allows it.
 */
package com.huawei.appgallery.serverreqkit.impl.support;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.appgallery.agreement.data.api.IAgreementData;
import com.huawei.appgallery.agreement.data.api.bean.SignType;
import com.huawei.appgallery.basement.utils.HmfUtils;
import com.huawei.appgallery.foundation.apikit.InterfaceBusManager;
import com.huawei.appgallery.serverreqkit.ServerReqKitLog;
import com.huawei.appgallery.serverreqkit.api.GrsRegisterEx;
import com.huawei.appgallery.serverreqkit.api.ServerReqRegister;
import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.RouteStrategy;
import com.huawei.appgallery.serverreqkit.api.bean.ServerAddrConfig;
import com.huawei.appgallery.serverreqkit.impl.NetworkAgreeUtil;
import com.huawei.fastapp.AppLogger;
import com.huawei.fastapp.FeatureFlags2;
import com.huawei.fastapp.GrsCallback;
import com.huawei.fastapp.GrsProcessor;
import com.huawei.fastapp.GrsRequest;
import com.huawei.fastapp.SettingsManager;
import com.huawei.fastapp.StringUtils;

public class ServerUrlLoader {

    private static final String TAG = "ServerUrlLoader";

    /**
     * Returns true as soon as one condition holds, checked in this order: trial sign type, an
     * empty home country on the processor with the agreement already signed, the FeatureFlags2
     * flag, and then NetworkAgreeUtil's check for this method. Only the last check depends on the
     * method, so in trial mode every method may query GRS.
     */
    private static boolean canRequestGrs(GrsProcessor processer, String method) {
        IAgreementData agreementData = HmfUtils.create("AgreementData", IAgreementData.class);
        if (SignType.TRIAL == agreementData.getSignType()) {
            return true;
        }
        if (TextUtils.isEmpty(processer.getHomeCountry()) && SettingsManager.getInstance().isAgreementSigned()) {
            return true;
        }
        if (InterfaceBusManager.callMethod(FeatureFlags2.class).isEnabled()) {
            return true;
        }
        return NetworkAgreeUtil.isAgreeProtocolOrAgreeNetwork(method);
    }

    /**
     * Returns a static address when GRS must not or need not be used, and null when the caller
     * should go through GRS. With no specified home country, GRS being disabled or refused by
     * canRequestGrs gives ServerAddrConfig's address; otherwise the result is null. A specified
     * home country always gives null, because that country's address needs a GRS query. A missing
     * processor also gives null, which loadUrl then reports as a failure.
     */
    private String getValidRequestUrl(BaseRequestBean requestBean) {
        GrsProcessor processer = GrsRegisterEx.getProcesser(requestBean.getServiceType_());
        if (processer == null) {
            return null;
        }
        RouteStrategy routeStrategy = requestBean.getRouteStrategy();
        if (routeStrategy == null) {
            // A missing strategy is treated as the default one; loadUrl and ServerGrsResult repeat
            // this fallback so all three read the strategy the same way.
            routeStrategy = RouteStrategy.defaultStrategy();
        }
        if (StringUtils.isEmpty(routeStrategy.getSpecifiedHomeCountry())) {
            if (!processer.isGrsEnabled()) {
                return ServerAddrConfig.getAddr(requestBean.getServiceType_(), requestBean.targetServer);
            }
            if (!canRequestGrs(processer, requestBean.getMethod_())) {
                AppLogger.e(TAG, "grs home country changed, but not agree protocol, request method = " +
                        requestBean.getMethod_());
                return ServerAddrConfig.getAddr(requestBean.getServiceType_(), requestBean.targetServer);
            } else {
                AppLogger.e(TAG, "grs home country changed, already agree protocol, request method = " +
                        requestBean.getMethod_());
            }
        } else {
            AppLogger.e(TAG, "routeStrategy.getSpecifiedHomeCountry not null, request method = " +
                    requestBean.getMethod_() + ", getSpecifiedHomeCountry = " +
                    routeStrategy.getSpecifiedHomeCountry());
        }
        return null;
    }

    /**
     * Blocking variant: returns the fast-path address if there is one, otherwise runs a
     * synchronous GRS query and then reads the address from ServerAddrConfig, or returns null on
     * any failure. It uses requestBean.targetServer as the caller set it, without the
     * ServerReqRegister lookup that the callback variant does first.
     */
    @Nullable
    public String loadUrl(BaseRequestBean requestBean) {
        String rel = getValidRequestUrl(requestBean);
        if (!StringUtils.isEmpty(rel)) {
            return rel;
        }
        ServerReqKitLog.LOG.w(TAG, "sync loadUrl, targetServer = " + requestBean.targetServer + ", method = " +
                requestBean.getMethod_());

        boolean getGrsUrlResult = false;
        GrsProcessor grsProcesser = GrsRegisterEx.getProcesser(requestBean.getServiceType_());
        if (grsProcesser == null) {
            ServerReqKitLog.LOG.e(TAG, "sync loadUrl Interrupted, grs processor not registered");
            return null;
        }
        RouteStrategy routeStrategy = requestBean.getRouteStrategy();
        if (routeStrategy == null) {
            routeStrategy = RouteStrategy.defaultStrategy();
        }
        // With a specified home country the query is built for that country, and on success the
        // address is chosen by the country code from getHomeCountryCode. canRequestGrs is not
        // consulted on this branch.
        if (!StringUtils.isEmpty(routeStrategy.getSpecifiedHomeCountry())) {
            GrsRequest grsRequest = new GrsRequest();
            grsRequest.setHomeCountry(routeStrategy.getSpecifiedHomeCountry());
            grsRequest.setQueryType(1);
            getGrsUrlResult = grsProcesser.getGrsUrlsByParam(grsRequest);
            ServerReqKitLog.LOG.i(TAG, "sync loadUrl getGrsUrls, method = "
                    + requestBean.getMethod_() + ", result = " + getGrsUrlResult
                    + ", specifiedHomeCountry = " + routeStrategy.getSpecifiedHomeCountry());
            if (getGrsUrlResult) {
                int countryCode = grsProcesser.getHomeCountryCode(routeStrategy.getSpecifiedHomeCountry());
                return ServerAddrConfig.getAddr(requestBean.getServiceType_(), requestBean.targetServer, countryCode);
            } else {
                return null;
            }
        } else {
            // When canRequestGrs refuses, getGrsUrlResult keeps its initial false, so the result
            // is logged and null is returned.
            if (canRequestGrs(grsProcesser, requestBean.getMethod_())) {
                getGrsUrlResult = grsProcesser.getGrsUrls();
            } else {
                ServerReqKitLog.LOG.e(TAG, "sync loadUrl Interrupted, not agree protocol");
            }
            ServerReqKitLog.LOG.i(TAG, "sync loadUrl getGrsUrls, method = " +
                    requestBean.getMethod_() + ", result = " + getGrsUrlResult);
            if (getGrsUrlResult) {
                return ServerAddrConfig.getAddr(requestBean.getServiceType_(), requestBean.targetServer);
            } else {
                return null;
            }
        }
    }

    /**
     * Callback variant. Each exit either calls onUrlLoaded directly or passes urlProcessor inside
     * a ServerGrsResult to the GRS processor. A target server registered for the method first
     * overwrites requestBean.targetServer, so both the fast path and the later GRS lookup use it.
     */
    public void loadUrl(BaseRequestBean requestBean, IUrlLoader urlProcessor) {
        String targetServer = ServerReqRegister.getTargetServer(requestBean.getMethod_());
        if (!TextUtils.isEmpty(targetServer)) {
            requestBean.targetServer = targetServer;
        }
        String validRequestUrl = getValidRequestUrl(requestBean);
        if (!StringUtils.isEmpty(validRequestUrl)) {
            urlProcessor.onUrlLoaded(validRequestUrl);
            return;
        }
        ServerReqKitLog.LOG.w(TAG, "async loadUrl, targetServer = " + requestBean.targetServer + ", method = " +
                requestBean.getMethod_());
        GrsProcessor grsProcesser = GrsRegisterEx.getProcesser(requestBean.getServiceType_());
        if (grsProcesser == null) {
            ServerReqKitLog.LOG.e(TAG, "async loadUrl Interrupted, grs processor not registered");
            urlProcessor.onUrlLoaded(null);
            return;
        }
        // Keeps requestBean and urlProcessor so that onSuccess can build the address for the same
        // target server.
        ServerGrsResult s = new ServerGrsResult(requestBean, urlProcessor);
        RouteStrategy routeStrategy = requestBean.getRouteStrategy();
        if (routeStrategy == null) {
            routeStrategy = RouteStrategy.defaultStrategy();
        }
        if (!StringUtils.isEmpty(routeStrategy.getSpecifiedHomeCountry())) {
            GrsRequest grsRequest = new GrsRequest();
            grsRequest.setHomeCountry(routeStrategy.getSpecifiedHomeCountry());
            grsRequest.setQueryType(1);
            grsProcesser.getGrsUrlsAsync(grsRequest, s);
        } else {
            // Same rule as the blocking branch, but a refusal is reported at once as a null URL.
            if (canRequestGrs(grsProcesser, requestBean.getMethod_())) {
                grsProcesser.getGrsUrlsAsync(s);
            } else {
                ServerReqKitLog.LOG.e(TAG, "async loadUrl Interrupted, not agree protocol");
                urlProcessor.onUrlLoaded(null);
            }
        }
    }

    /**
     * Receives the callback loadUrl's result; null means no address was resolved, whether from a
     * missing processor, GRS not being allowed, or a GRS failure.
     */
    public interface IUrlLoader {

        void onUrlLoaded(@Nullable String url);
    }

    /**
     * Turns the GRS outcome into one onUrlLoaded call: the address on success, null on failure. It
     * reads the route strategy from the bean again, so the bean's strategy must not change between
     * loadUrl and the callback.
     */
    public static class ServerGrsResult implements GrsCallback {
        private BaseRequestBean requestBean;
        private IUrlLoader urlProcessor;

        public ServerGrsResult(BaseRequestBean requestBean, IUrlLoader urlProcessor) {
            this.requestBean = requestBean;
            this.urlProcessor = urlProcessor;
        }

        @Override
        public void onSuccess() {
            RouteStrategy routeStrategy = requestBean.getRouteStrategy();
            if (routeStrategy == null) {
                routeStrategy = RouteStrategy.defaultStrategy();
            }
            ServerReqKitLog.LOG.i(TAG, "async loadUrl getGrsUrls succeeded, method = " +
                    requestBean.getMethod_() + ", specifiedHomeCountry = " +
                    routeStrategy.getSpecifiedHomeCountry());
            if (!StringUtils.isEmpty(routeStrategy.getSpecifiedHomeCountry())) {
                // Looks up the processor again by service type to turn the specified country into
                // the country code that is passed to getAddr.
                int countryCode = GrsRegisterEx.getProcesser(requestBean.getServiceType_()).
                        getHomeCountryCode(routeStrategy.getSpecifiedHomeCountry());
                urlProcessor.onUrlLoaded(ServerAddrConfig.getAddr(requestBean.getServiceType_(), requestBean.targetServer, countryCode));
            } else {
                urlProcessor.onUrlLoaded(ServerAddrConfig.getAddr(requestBean.getServiceType_(), requestBean.targetServer));
            }
        }

        @Override
        public void onFailed(int errorCode) {
            ServerReqKitLog.LOG.i(TAG, "async loadUrl getGrsUrls failed, method = " +
                    requestBean.getMethod_());
            // errorCode is not passed on; the listener only sees null.
            urlProcessor.onUrlLoaded(null);
        }
    }
}
