/*
 * Holds a domain's token and data with an update date.
 */
package com.jaltetix.drm.agent.domain;

import java.util.Date;

public class DomainRecord {
    public String token;
    public String data;
    public Date updateDate;
}
