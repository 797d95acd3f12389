/*
 * Single-method listener, run once fetched data has been stored.
 */
package in.bralenex.app.service.callback;

public interface OnLoadedCallBack {
    void onLoaded();
}
