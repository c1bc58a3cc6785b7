/*
 * A plain bean of string fields for one rights object, written and read by RightsStore. The
 * identifier has no setter, so it is fixed at construction, and the no-argument constructor leaves
 * it null. Every other field stays null until it is set.
 */
package com.jaltetix.drm.agent.rights;

public class RightObject {
    private String identifier;
    private String asset_id;
    private String ds;
    private String ts;
    private String data;
    private String packageName;
    private String updateTime;

    public RightObject() {
    }

    /**
     * findRight builds its result through this constructor and then sets asset id, data, ds and
     * ts.
     */
    public RightObject(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getAsset_id() {
        return asset_id;
    }

    public void setAsset_id(String asset_id) {
        this.asset_id = asset_id;
    }

    public String getDs() {
        return ds;
    }

    public void setDs(String ds) {
        this.ds = ds;
    }

    public String getTs() {
        return ts;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
