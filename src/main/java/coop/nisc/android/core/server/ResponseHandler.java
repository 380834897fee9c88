package coop.nisc.android.core.server;

import java.io.InputStream;

/**
 * Turns a successful response into a result: onEmptyResponse for an empty body, otherwise
 * onSuccess with the body.
 */
public interface ResponseHandler<T>
{
    T onEmptyResponse() throws Exception;

    T onSuccess(InputStream content) throws Exception;
}
