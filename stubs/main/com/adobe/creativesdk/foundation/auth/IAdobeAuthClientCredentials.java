// Stand-in for the Adobe Creative SDK: the client-credentials interface the application implements.
package com.adobe.creativesdk.foundation.auth;

public interface IAdobeAuthClientCredentials {

    /** The client id. */
    String getClientID();

    /** The client secret. */
    String getClientSecret();
}
