// Stand-in for the ACCS push SDK's configuration, which no registry serves: the groups of
// apps that share a push channel.
package com.taobao.accs.client;

public final class AccsConfig {
    public enum ACCS_GROUP {
        TAOBAO, OPEN
    }
}
