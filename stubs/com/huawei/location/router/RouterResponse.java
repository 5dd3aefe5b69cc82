// Stand-in for the HMS location kit's router response (com.huawei.location.router.RouterResponse): the location
// router service is not here, so no response is ever delivered; RouterCallback only names the type.
package com.huawei.location.router;

/**
 * A response of the location router service.
 */
public class RouterResponse {
}
