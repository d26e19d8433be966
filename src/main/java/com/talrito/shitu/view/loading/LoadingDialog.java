/*
 * Loading dialog on a transparent theme that spins one image. BaseDialog.onCreate calls initView,
 * which loads the animation resource and gives it a constant-speed interpolator. Each call to show
 * then starts that animation on the image.
 */
package com.talrito.shitu.view.loading;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.talrito.shitu.R;

public class LoadingDialog extends BaseDialog {


    public LoadingDialog(Context context) {
        super(context, R.style.dialogTransparent);
    }

    ImageView img_1;
    Animation rotateAnimation;

    @Override
    protected void initView() {
        img_1 = findViewById(R.id.img_1);
        rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.dialog_anim_voice);
        LinearInterpolator lin = new LinearInterpolator();//设置动画匀速运动
        rotateAnimation.setInterpolator(lin);

    }

    @Override
    public void show() {
        super.show();
        // Dialog.show runs onCreate, and with it initView, on the first display. By this point
        // rotateAnimation is therefore normally set, and the null check only covers the case where
        // it is not.
        if (rotateAnimation != null)
            img_1.startAnimation(rotateAnimation);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog__loading_layout;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {


    }
}
