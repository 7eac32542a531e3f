/*
 * Abstract callback typed to String that adds nothing to its library base class.
 */
package ixrovik.dalsanex.netwrapper.callback;

import com.zhy.http.okhttp.callback.Callback;

public abstract class StringCallback extends Callback<String> {

}
