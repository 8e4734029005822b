/*
 * Stand-in for the eu.inloop.viewmodel library, which no package registry serves: only the
 * members this project calls. The fragment's view model is kept in a process-wide map under an id
 * saved in the fragment's state, so a recreated fragment gets the same model back.
 */
package eu.inloop.viewmodel.base;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import eu.inloop.viewmodel.AbstractViewModel;
import eu.inloop.viewmodel.IView;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public abstract class ViewModelBaseFragment<T extends IView, R extends AbstractViewModel<T>> extends Fragment {

    private static final String STATE_MODEL_ID = "eu.inloop.viewmodel.id";
    private static final Map<String, AbstractViewModel<?>> sModels = new HashMap<>();

    private String mModelId;
    private R mViewModel;

    public abstract Class<R> getViewModelClass();

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mModelId = savedInstanceState != null ? savedInstanceState.getString(STATE_MODEL_ID) : null;
        mViewModel = mModelId != null ? (R) sModels.get(mModelId) : null;
        if (mViewModel == null) {
            mModelId = UUID.randomUUID().toString();
            try {
                mViewModel = getViewModelClass().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create " + getViewModelClass(), e);
            }
            sModels.put(mModelId, mViewModel);
            mViewModel.onCreate(getArguments(), savedInstanceState);
        }
    }

    /**
     * Binds the view to the model; the model may call back at once.
     */
    public void setModelView(@NonNull T view) {
        mViewModel.onBindView(view);
    }

    public R getViewModel() {
        return mViewModel;
    }

    @Override
    public void onStart() {
        super.onStart();
        mViewModel.onStart();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_MODEL_ID, mModelId);
    }

    @Override
    public void onDestroyView() {
        mViewModel.clearView();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getActivity() == null || !getActivity().isChangingConfigurations()) {
            sModels.remove(mModelId);
            mViewModel.onModelRemoved();
        }
    }
}
