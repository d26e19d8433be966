/*
 * Runs a runtime-permission request and reports each permission to one Call. Permissions already
 * held are reported at once from request. The rest go into a single system request issued through
 * a headless PermissionFragment that request adds. Its result handler sorts each answer into
 * success, refuse or refuseForever using the rationale check, then removes the fragment. The Call
 * lives only in the fragment's memory, so a recreated fragment has none and removes itself.
 */
package com.talrito.shitu.app.permission;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.talrito.shitu.app.App;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 权限请求构造器
 * 每个权限各回调一次:
 * 已授予 -> success(立即回调);
 * 被拒绝且还可以再次询问 -> refuse;
 * 被拒绝且勾选了"不再询问"(系统不再弹窗)-> refuseForever。
 * 没有授予的权限通过一个不带界面的 Fragment 向系统请求,结果回来后移除这个 Fragment。
 * 系统取消了请求(没有结果)时不回调。
 */

public final class RequestBuilder {

    private static final String TAG = "RequestBuilder_PermissionFragment";

    private final FragmentActivity activity;
    private final List<String> permissions = new ArrayList<>();

    /**
     * The App argument is only checked for null, so construction has to be given an App instance.
     */
    public RequestBuilder(FragmentActivity activity, App ignore) {
        if (ignore == null) {
            throw new NullPointerException("请通过App管理类调用这个类");
        }
        this.activity = activity;
    }

    /**
     * 添加要请求的权限
     */
    public RequestBuilder addPermission(String... permissions) {
        // Duplicates are kept; a name added twice is checked twice and, when already granted,
        // reported twice.
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    /**
     * 发起请求,每个权限回调一次
     */
    public void request(Call call) {
        List<String> need = new ArrayList<>();
        for (String name : permissions) {
            // Granted permissions are reported synchronously, before request returns and before
            // any system dialog appears.
            if (ContextCompat.checkSelfPermission(activity, name) == PackageManager.PERMISSION_GRANTED) {
                call.success(new Permission(name, true));
            } else {
                need.add(name);
            }
        }
        if (need.isEmpty()) {
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        fragment.call = call;
        // commitNow attaches the fragment immediately, because requestPermissions on the next line
        // needs it attached to the activity; the state-loss variant lets this run even after the
        // activity saved its state.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        fragment.requestPermissions(need.toArray(new String[0]), PermissionFragment.REQUEST_CODE);
    }

    public interface Call {
        /**
         * 已授予
         */
        void success(Permission permission);

        /**
         * 被拒绝,下次还可以再请求
         */
        void refuse(Permission permission);

        /**
         * 被永久拒绝(不再询问),只能去设置里打开
         */
        void refuseForever(Permission permission);
    }

    /**
     * 不带界面的 Fragment,只用来接收 onRequestPermissionsResult。
     * 必须是 public static 并有无参构造,系统才能在重建时创建它;重建后回调已丢失,直接移除。
     */
    public static class PermissionFragment extends Fragment {

        static final int REQUEST_CODE = 0x2021;

        Call call;

        public PermissionFragment() {
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // After recreation the system builds the fragment through the no-argument constructor,
            // so call is null and there is nobody to report to.
            if (call == null) {
                remove();
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (requestCode != REQUEST_CODE) {
                return;
            }
            // call is taken and cleared first, so a repeated result cannot call back a second
            // time.
            Call call = this.call;
            this.call = null;
            FragmentActivity activity = getActivity();
            // 先移除自己,回调里再次请求(例如 refuse 后重新请求)时会添加新的 Fragment
            remove();
            if (call == null || activity == null) {
                return;
            }
            // 请求被系统取消(例如已有一个请求正在进行)时返回空数组,这些权限不回调:
            // 否则 refuse 里立即重新请求的页面(Pay1Activity)会被再次取消,无限循环
            for (int i = 0; i < grantResults.length; i++) {
                String name = permissions[i];
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    call.success(new Permission(name, true));
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, name)) {
                    // 被拒绝,系统下次还会弹窗
                    call.refuse(new Permission(name, false));
                } else {
                    // 被拒绝,系统不会再弹窗
                    call.refuseForever(new Permission(name, false));
                }
            }
        }

        private void remove() {
            // isAdded is checked first because getParentFragmentManager throws on a detached
            // fragment; the commit allows state loss since results can arrive after the activity
            // saved its state.
            if (isAdded() && !getParentFragmentManager().isDestroyed()) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
