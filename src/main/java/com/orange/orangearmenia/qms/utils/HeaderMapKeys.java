/*
 * Keys for entries in a request header map; AUTH_KEY is the only constant.
 */
package com.orange.orangearmenia.qms.utils;

public enum HeaderMapKeys {
    AUTH_KEY
}
