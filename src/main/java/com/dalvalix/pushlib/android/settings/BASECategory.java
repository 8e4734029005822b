package com.dalvalix.pushlib.android.settings;

import java.util.List;

/**
 * A named category of push messages with its tags.
 */
public class BASECategory {

	private String name;
	private List<String> tags;

	public BASECategory(String name, List<String> tags) {
		this.name = name;
		this.tags = tags;
	}

	public String getName() {
		return name;
	}

	public List<String> getTags() {
		return tags;
	}
}
