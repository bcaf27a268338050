/*
 * Builds an AdobeEntitlementException from an error code, a description and an underlying
 * exception. Its detail map holds "AdobeErrorPathKey" only when errorPath is non-null, and is
 * empty otherwise.
 */
package com.adobe.creativesdk.foundation.internal.d;

import com.adobe.creativesdk.foundation.adobeinternal.entitlement.AdobeEntitlementErrorCode;
import com.adobe.creativesdk.foundation.adobeinternal.entitlement.AdobeEntitlementException;

import java.util.HashMap;

public class EntitlementErrorFactory {

    public static AdobeEntitlementException createException(AdobeEntitlementErrorCode errorCode, Exception nativeError, String errorPath, String localizedDescription) {
        HashMap<String, Object> errDict = new HashMap<>();
        if(errorPath != null) {
            errDict.put("AdobeErrorPathKey", errorPath);
        }
        return new AdobeEntitlementException(errorCode, localizedDescription, errDict, nativeError);
    }

}
