// Stand-in for the ACCS push SDK's process-wide state, which no registry serves: the last
// election result and the packages barred from it, kept in memory.
package com.taobao.accs.client;

import android.content.Context;

import com.taobao.accs.election.ElectionManager;

import java.util.Map;
import java.util.Set;

public final class GlobalClientInfo {
    private static GlobalClientInfo instance;
    private ElectionManager.ElectionResult electionResult;
    private Map<String, Set<Integer>> electionBlackList;

    public static synchronized GlobalClientInfo getInstance(Context context) {
        if (instance == null) {
            instance = new GlobalClientInfo();
        }
        return instance;
    }

    public ElectionManager.ElectionResult getElectionResult() {
        return electionResult;
    }

    public void setElectionReslt(ElectionManager.ElectionResult result) {
        electionResult = result;
    }

    public Map<String, Set<Integer>> getElectionBlackList() {
        return electionBlackList;
    }

    public void setElectionBlackList(Map<String, Set<Integer>> blackList) {
        electionBlackList = blackList;
    }
}
