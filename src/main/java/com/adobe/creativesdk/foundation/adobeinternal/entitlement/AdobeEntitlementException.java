/*
 * An exception for entitlement failures that carries an error code and a details map besides the
 * usual message and cause. The two getters return exactly what the constructor stored.
 */
package com.adobe.creativesdk.foundation.adobeinternal.entitlement;

import java.util.HashMap;

/**
 * An entitlement failure: its code, a description (the message), extra details and the cause.
 */
public class AdobeEntitlementException extends Exception {

    private final AdobeEntitlementErrorCode errorCode;
    private final HashMap<String, Object> userInfo;

    public AdobeEntitlementException(AdobeEntitlementErrorCode errorCode, String description,
            HashMap<String, Object> userInfo, Exception cause) {
        // The description becomes getMessage() and the cause becomes getCause().
        super(description, cause);
        this.errorCode = errorCode;
        this.userInfo = userInfo;
    }

    public AdobeEntitlementErrorCode getErrorCode() {
        return errorCode;
    }

    public HashMap<String, Object> getUserInfo() {
        return userInfo;
    }
}
