package com.zalveza.tkmbusiness.tasks.improvers;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractRequestImprover implements RequestImprover {

	/**
	 * The list itself is returned, so headers added later are sent on later requests.
	 */
	private List<Header> headers = new ArrayList<Header>();
	
	@Override
	public List<Header> getHeaders() {
		return this.headers;
	}
	
	/**
	 * Add header to the currently build headers
	 * @param name: Header name 
	 * @param value: Header value
	 */
	protected void addHeader(String name, String value) {
		headers.add(new Header(name, value));
	}

}
