package com.gy.jaltenia.api.client;

/**
 * One request of AuthClient, as its TaskCallback receives it.
 */
public class NetworkTask<T> {
}
