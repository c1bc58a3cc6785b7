// Stand-in for the ACCS push SDK's client configuration, which no registry serves: an app
// outside the Taobao group is in the open group.
package com.taobao.accs.client;

public final class AccsClientConfig {
    public static AccsConfig.ACCS_GROUP accsGroup = AccsConfig.ACCS_GROUP.OPEN;
}
