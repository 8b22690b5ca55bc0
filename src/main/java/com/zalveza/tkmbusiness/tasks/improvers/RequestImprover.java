package com.zalveza.tkmbusiness.tasks.improvers;

import java.util.List;

/**
 * This class enables to add informations to the request
 * (its headers are added to each request before it is sent)
 *
 */
public interface RequestImprover {

	/**
	 * Read on every request, and the list order is the order headers are sent.
	 */
	List<Header> getHeaders();
	
}
