/*
 * Read-only holder of an id and a name together with a list of NewCategory entries.
 */
package com.ralrelix.vo;

import com.ralrelix.domain.NewCategory;
import java.util.List;

public class NewCategoryVO {

	private String id;
	private String name;
	private List<NewCategory> categories;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<NewCategory> getCategories() {
		return categories;
	}
}
