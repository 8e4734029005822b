package com.ixtatia.guide.data.model.api;

import com.google.gson.Gson;
import com.ixtatia.guide.util.SL;

/**
 * The app's one Gson instance for reading the API's JSON.
 */
public class GsonService implements SL.IService {

    private final Gson mGson = new Gson();

    public Gson getGson() {
        return mGson;
    }
}
