package com.huawei.fastapp;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.util.ArrayList;
import java.util.List;

/**
 * Service query helper
 */
@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
public class ServiceQueryHelper {

    public final ServiceInterface service;

    /**
     * Looks up the service implementation.
     */
    public ServiceQueryHelper() {
        // Looked up once per helper. A later registration is not seen by this instance.
        service = ServiceLocator3.getService(ServiceInterface.class);
    }

    /**
     * get services by uri and flags.
     *
     * @param uri URI
     * @param flags flags
     * @return the services found, or an empty list if no service is available
     */
    @NonNull
    public List<ServiceItem> queryServices(@NonNull String uri, int flags) {
        // With no service, each call returns a new empty list.
        if (service == null) {
            return new ArrayList<>();
        }
        return service.findServices(uri, flags);
    }

}
