/*
 * Read-only holder of a vendor string and a list of lending rules.
 */
package com.ralrelix.vo;

import com.ralrelix.domain.Rule;
import java.util.List;

public class LendRuleVO {

	private String vendor;
	private List<Rule> rules;

	public String getVendor() {
		return vendor;
	}

	public List<Rule> getRules() {
		return rules;
	}
}
