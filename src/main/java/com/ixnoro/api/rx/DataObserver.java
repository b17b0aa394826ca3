/*
 * Turns each JsonObject emitted by an RxJava stream into a DataResponse and sends the outcome to
 * one of two abstract callbacks. The DataResponse's type parameter is taken from this observer's
 * generic superclass. A successful response goes to onResponse. A token failure, a business
 * failure, a null parse or a stream error goes to onFailed as a BaseError subtype. Subclasses
 * therefore implement only onResponse and onFailed.
 */
package com.ixnoro.api.rx;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixnoro.api.DataResponse;
import com.ixnoro.api.FastUtil;
import com.ixnoro.api.TypeBuilder;
import com.ixnoro.api.exception.BaseError;
import com.ixnoro.api.exception.BusinessError;
import com.ixnoro.api.exception.ErrorHandle;
import com.ixnoro.api.exception.TokenError;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.reflect.Type;

/**
 * description：
 * 链式编程的数据观察者实现类
 */
public abstract class DataObserver<T> implements Observer<JsonObject> {
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onError(Throwable e) {
        // ErrorHandle maps any stream error, such as a network failure, to a BaseError, so callers
        // see one failure path.
        onFailed(ErrorHandle.throwableTransform2BaseError(e));
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onNext(JsonObject t) {
        // A null emission is ignored, and neither callback runs.
        if (t != null) {
            // Builds a parameterized DataResponse type from the type that
            // FastUtil.getGenericSuperclass returns for this observer, so Gson can fill the data
            // field with that type rather than a raw map.
            Type type = TypeBuilder.newInstance(DataResponse.class).addTypeParam(FastUtil.getGenericSuperclass(this)).build();
            DataResponse t1 = new Gson().fromJson(t, type);

            if (t1 != null) {
                if (t1.isSuccess()) {
                    onResponse(t1);
                } else {
                    // The token check runs before the generic business error, so an expired or
                    // invalid token reaches onFailed as a TokenError that carries only the status.
                    if ( t1.isTokenFailure() ) {
                        onFailed(new TokenError(String.valueOf(t1.getStatus() )));
                    } else {
                        onFailed(new BusinessError(t1.getMessages(), String.valueOf(t1.getStatus())));
                    }

                }
            } else {
                // Fully qualified because java.lang.UnknownError is imported implicitly and would
                // otherwise be chosen.
                onFailed(new com.ixnoro.api.exception.UnknownError());
            }
        }
    }



    protected abstract void onResponse(DataResponse<T> item);

    protected abstract void onFailed(BaseError error);
}
