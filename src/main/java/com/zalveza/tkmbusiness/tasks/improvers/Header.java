package com.zalveza.tkmbusiness.tasks.improvers;

/**
 * One HTTP header (name and value) that a RequestImprover adds to each request.
 */
public class Header {

	private final String name;
	private final String value;

	public Header(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
