/*
 * Lists the HTTP verbs a request can use, one constant per verb.
 */
package com.orange.orangearmenia.qms.utils;

public enum HttpMethod {
    GET, POST, PUT, DELETE
}
