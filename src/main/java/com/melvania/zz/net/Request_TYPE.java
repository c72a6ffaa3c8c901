/*
 * HTTP method passed to HttpConnection, either GET or POST.
 */
package com.melvania.zz.net;

public enum Request_TYPE{
	GET,
	POST
}
