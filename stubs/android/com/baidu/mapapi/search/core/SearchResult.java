/* Stand-in for the Baidu map SDK's SearchResult (a map service), written for this app. */
package com.baidu.mapapi.search.core;

/**
 * Base of search answers: error tells whether something was found.
 */
public class SearchResult {

	public enum ERRORNO {
		NO_ERROR, RESULT_NOT_FOUND
	}

	public ERRORNO error = ERRORNO.NO_ERROR;
}
