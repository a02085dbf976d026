package com.norvenor.live.wallpapers.network;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback for the calls that answer with a bare JSON array. The list given to onResponse may
 * be null; a failed request (no connection or HTTP error) goes to onFailure.
 */
public abstract class ListCallback<T> implements Callback<List<T>> {

    public abstract void onResponse(List<T> data);

    public abstract void onFailure(Throwable t);

    @Override
    public void onResponse(Call<List<T>> call, Response<List<T>> response) {
        if (response.isSuccessful()) {
            onResponse(response.body());
        } else {
            onFailure(new Throwable("HTTP " + response.code()));
        }
    }

    @Override
    public void onFailure(Call<List<T>> call, Throwable t) {
        onFailure(t);
    }
}
