/*
 * Stand-in for the eu.inloop.viewmodel library, which no package registry serves: only the
 * members this project calls. A view model outlives its view across a configuration change; the
 * view is bound with onBindView and dropped with clearView.
 */
package eu.inloop.viewmodel;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class AbstractViewModel<T extends IView> {

    @Nullable
    private T mView;

    /**
     * Called once, when the model is created for its fragment.
     */
    public void onCreate(@Nullable Bundle arguments, @Nullable Bundle savedInstanceState) {
    }

    public void onBindView(@NonNull T view) {
        mView = view;
    }

    @Nullable
    public T getView() {
        return mView;
    }

    public void clearView() {
        mView = null;
    }

    public void onStart() {
    }

    /**
     * Called when the owning fragment is gone for good (not for a configuration change).
     */
    public void onModelRemoved() {
    }
}
