/*
 * Base for the app's fragments: the subclass names a layout, which is inflated without being
 * attached. Once the view exists, the hooks initView, initData and setListener run in that fixed
 * order, so data loading can use views already found and listeners are attached last. The root
 * view is held only between view creation and view destruction.
 */
package com.talrito.shitu.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.talrito.shitu.http.Http;

/**
 * Fragment 基类
 * onCreateView 加载 getLayout,onViewCreated 依次调用 initView、initData、setListener,
 * 都在 onStart 之前完成
 */
public abstract class BaseFragment extends Fragment {

    protected Http http = Http.getInstance();

    private View rootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayout(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        initView();
        initData();
        setListener();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped so the fragment does not hold a destroyed view; findViewById returns null from
        // here until the next onCreateView.
        rootView = null;
    }

    /**
     * 在根布局里查找 View,布局还没创建时返回 null
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(int id) {
        if (rootView == null) {
            return null;
        }
        // Unchecked cast: if T does not match the view's real class, the ClassCastException
        // surfaces at the caller's assignment, not here.
        return (T) rootView.findViewById(id);
    }

    protected abstract int getLayout();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void setListener();
}
