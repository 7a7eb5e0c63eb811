package hqt.apps.commutr.victoria.data.exception;

import com.android.volley.VolleyError;

/**
 * No Internet Volley Error class when network is not connection.
 *
 */
public class NoInternetException extends VolleyError {

}
