// Stand-in for the UT analytics SDK's request signer interface, which no registry serves.
package com.ut.mini.core.sign;

public interface IUTRequestAuthentication {
    String getAppkey();

    String getSign(String url);
}
