package com.ut.mini.core.sign;

/**
 * Stand-in for the UT analytics SDK's request signer interface, which no registry serves.
 */
public interface IUTRequestAuthentication {
    String getAppkey();

    String getSign(String url);
}
