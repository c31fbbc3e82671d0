/*
 * Base for the search presenters. It holds the context and the callback that receive API results.
 * Each subclass builds its own list adapter and its own paged request for a phone number.
 */
package com.obvanor.tasty.business.operator.search.mvp;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.obvanor.tasty.api.ApiRequest;
import com.obvanor.tasty.api.TaskListener;

public abstract class BasePresenter implements TaskListener {
    protected final Context context;
    protected final PresenterCallback callback;
    public BasePresenter(Context context, PresenterCallback callback) {
        this.context = context;
        this.callback = callback;
    }
    public abstract RecyclerView.Adapter createAdapter();
    public abstract ApiRequest request(String cellNo, short targetPage);
    /**
     * Does nothing here. OrderPresenter overrides it to end its once-a-second refresh loop.
     */
    public void onDestroy() {}
}
