/*
 * Callback contract that reports parse results by request id.
 */
package com.orange.orangearmenia.parser;

public interface ApiParser {
	void onHandleError(int requestId);

	void onHandleData(int requestId, Object obj);
}
