/*
 * Parses each JsonObject straight into the type found on this observer's generic superclass, which
 * is expected to be a DataResponse subtype T. It then dispatches to onResponse on success.
 * Otherwise it calls onFailed with TokenError, BusinessError or UnknownError, and stream errors go
 * through ErrorHandle.
 */
package com.ixnoro.api.rx;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixnoro.api.DataResponse;
import com.ixnoro.api.FastUtil;
import com.ixnoro.api.exception.BaseError;
import com.ixnoro.api.exception.BusinessError;
import com.ixnoro.api.exception.ErrorHandle;
import com.ixnoro.api.exception.TokenError;
import com.ixnoro.utils.LogAppUtil;

import io.reactivex.Observer;

/**
 * description : 请求回调
 */
public abstract class ResponseObserver<T extends DataResponse> implements Observer<JsonObject> {

    @Override
    public void onError(Throwable e) {
        onFailed(ErrorHandle.throwableTransform2BaseError(e));
    }


    @Override
    public void onNext(JsonObject t) {
        LogAppUtil.d("ResponseObserver", t.toString());
        if (t != null) {
            // Gson targets the superclass's type argument, so a subclass must fix T to a concrete
            // DataResponse subtype.
            DataResponse t1 = new Gson().fromJson(t, FastUtil.getGenericSuperclass(this));
            if (t1 != null) {
                if (t1.isSuccess()) {
                    // The unchecked cast is valid only because the object was created from T's
                    // type just above.
                    onResponse((T) t1);
                } else {
                    if ( t1.isTokenFailure() ) {
                        onFailed(new TokenError(String.valueOf(t1.getStatus())));
                    } else {
                        onFailed(new BusinessError(t1.getMessages(), String.valueOf(t1.getStatus())));
                    }

                }
            } else {
                // Fully qualified to avoid java.lang.UnknownError, which is imported implicitly.
                onFailed(new com.ixnoro.api.exception.UnknownError());
            }
        }
    }



    protected abstract void onResponse(T t);

    protected abstract void onFailed(BaseError error);
}
