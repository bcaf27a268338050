// Stand-in for the Adobe Creative SDK: the client-credentials interface the application implements.
package com.adobe.creativesdk.foundation.auth;

public interface c {

    /** The client id. */
    String a();

    /** The client secret. */
    String b();
}
