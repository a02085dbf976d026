package com.norvenor.live.wallpapers.network;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hands a delivered body to onResponse(T). A failed request (no connection, HTTP error or no
 * body) goes to onFailure with true, which lets the list tabs fall back to their cached page.
 * Callers pass false themselves when the body reports a nonzero ret.
 */
public abstract class CommonCallback<T> implements Callback<T> {

    public abstract void onResponse(T data);

    public abstract void onFailure(Throwable t, boolean requestFailed);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        T body = response.body();
        if (response.isSuccessful() && body != null) {
            onResponse(body);
        } else {
            onFailure(new Throwable("HTTP " + response.code()), true);
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onFailure(t, true);
    }
}
