package com.gy.jaltenia.api.callback;

import com.gy.jaltenia.callback.ResultCallback;

/**
 * The older authorisation screens' name for the handlers' callback (onSuccess with the result and
 * message, onFailure with the code and message), so that their callbacks go to the handlers as
 * they are.
 */
public interface ApiCallback<T> extends ResultCallback<T> {
}
