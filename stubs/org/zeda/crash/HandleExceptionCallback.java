// Stand-in for the ZD crash reporter's callback (org.zeda.crash): told of each uncaught exception.
package org.zeda.crash;

public interface HandleExceptionCallback {
    void onHandleException(Throwable throwable);
}
