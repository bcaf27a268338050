/*
 * Lists the two failure kinds that an entitlement exception can carry.
 */
package com.adobe.creativesdk.foundation.adobeinternal.entitlement;

public enum AdobeEntitlementErrorCode {
    AdobeEntitlementErrorUnexpectedResponse,
    AdobeEntitlementErrorOffline
}
