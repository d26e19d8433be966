/*
 * Hosts one ImageView that the user drags with one finger and resizes by pinching with two, with
 * an optional ZoomClipView overlay whose crop window is centred in this view. onTouchEvent counts
 * pointers in cont and routes each event to action() by that count. Down events record the finger,
 * image position and image size that action() measures from. When the last finger lifts,
 * checkImageMoveReset animates the image back over the crop window and blocks touch until that
 * finishes. clip() cuts the window out of a snapshot of the whole view. setImage must run first;
 * until then touch is ignored.
 */
package com.talrito.shitu.app.view.ZoomImageView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.media.ExifInterface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talrito.shitu.app.App;

import java.io.IOException;

public class ZoomImageView extends FrameLayout {

    /**
     * A value of 0 for both means the first layout has not happened yet.
     */
    private int height=0,width=0;
    private ImageView imageView;
    private ZoomClip zoomClip;
    private ZoomClipView zoomClipView;
    /**
     * The zoom limits multiply finalImageWidth/Height, the size given to setImage, so a
     * 1000-pixel-wide image stays between 300 and 3500 pixels wide.
     */
    private double maxZoom=3.5;            //最大放大倍数
    private double minZoom=0.3;            //最小缩小的倍数
    /**
     * The fraction of the original size added per pixel of change in finger spacing: spreading 100
     * px on a 1000-px-wide image adds 100*1000*0.003 = 300 px of width.
     */
    private double zoomSpeed=0.003;        //缩放速度
    /**
     * Incremented on every down and decremented on every up; a cancel drops it to 0.
     */
    int cont=0;                                 //记录按下的手指数量
    /**
     * Once a pinch or three fingers are seen, dragging stays off until every finger lifts, so the
     * image does not jump when a pinch ends with one finger still down.
     */
    private boolean isScrollImage=false;        //是否暂停图片拖动功能
    /**
     * initLength is the finger distance when the second finger went down. The temp sizes hold the
     * image size at that moment, and the final sizes hold the size from setImage that the zoom
     * speed and limits scale.
     */
    private double initLength=0;                //两点缩放需要使用的变量
    private double    //缩放开始时的图片宽高和初始的图片宽高
            tempImageHeight=0,
            tempImageWidth=0,
            finalImageHeight=0,
            finalImageWidth=0;

    private IndexOutType indexOutType;            //超出索引
    /**
     * Finger 0 and finger 1 positions, and the image's x/y at the last down event; drag and pinch
     * offsets are measured from these.
     */
    private PointF                               //手指点击的位置和图片当前的位置
            one_down_point=new PointF(),
            two_down_point=new PointF(),
            imageView_down_point=new PointF();

    /**
     * The rebound animation lasts this many milliseconds.
     */
    private int animationTime=300;                 //带有动画效果的时长
    private boolean isStartResetXYAnimation=false;    //是否正在执行XY轴的动画

    public ZoomImageView(Context context) {
        super(context);
    }


    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public ZoomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);                //首次布局时记录宽高并居中图片
        if (height==0 && width==0){
            height=getHeight();
            width=getWidth();
            if (imageView!=null) {
                // Covers the case where setImage ran before layout; setImage itself centres the
                // image when layout came first, so either order ends centred.
                imageView.setX((float) (width*0.5-finalImageWidth*0.5));
                imageView.setY((float) (height*0.5-finalImageHeight*0.5));
            }
        }
    }

    /**
     * Lets the caller reach the ImageView, for example to set its bitmap.
     */
    public interface ImageViewSet {
        void image(ImageView imageView);
    }

    /**
     * 设置图片 必须初始设置
     */
    public void setImage(int width0, int height0, ZoomClip zoomClip0, ImageViewSet imageViewSet) {
        // Only the first call creates the image and overlay; later calls ignore the size and clip
        // arguments and only pass the existing ImageView to the callback.
        if (imageView==null) {
            imageView=new ImageView(getContext());
            addView(imageView);
            // Added after the ImageView, so the overlay draws on top. clip() reads
            // zoomClip.builder, so it needs a non-null zoomClip; without one, pinch and rebound
            // have no window to keep the image over.
            if (zoomClip0!=null) {
                zoomClip=zoomClip0;
                openClip();
            }
            // addView with no params gives FrameLayout.LayoutParams, so this cast holds.
            FrameLayout.LayoutParams layoutParams=((FrameLayout.LayoutParams) imageView.getLayoutParams());
            layoutParams.width=width0;
            finalImageWidth=width0;
            layoutParams.height=height0;
            finalImageHeight=height0;
            imageView.setLayoutParams(layoutParams);
            if (height>0) {
                imageView.setX((float) (width*0.5-finalImageWidth*0.5));
                imageView.setY((float) (height*0.5-finalImageHeight*0.5));
            }
        }
        // The callback is always invoked here, so imageViewSet must not be null.
        if (imageView!=null)
            imageViewSet.image(imageView);
    }



    /**
     * 首先读取图片的旋转角度
     * 传递进来的是原图的路径
     *
     * @param path 原图所在的路径
     * @return 返回的是旋转角度
     */
    public int readPictureDegree(String path) {
        // Returns 0 for normal, unknown or mirrored orientations and when the file cannot be read;
        // it does not touch the view.
        int degree=0;
        try {
            ExifInterface exifInterface=new ExifInterface(path);

            int orientation=exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree=90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree=180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree=270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    private void openClip() {
        // The overlay fills the whole frame, so its centred window matches the one that clip() and
        // checkImageMoveReset compute from this view's width and height.
        zoomClipView=new ZoomClipView(getContext(), zoomClip.builder);
        addView(zoomClipView);
        FrameLayout.LayoutParams layoutParams=((FrameLayout.LayoutParams) zoomClipView.getLayoutParams());
        layoutParams.width=FrameLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height=FrameLayout.LayoutParams.MATCH_PARENT;
        zoomClipView.setLayoutParams(layoutParams);

    }

    /**
     * Needs a non-null zoomClip and a finished layout. Turning the drawing cache off and on forces
     * a fresh capture. With a 1080-wide view and a 600-wide window, the cut starts at x=240.
     */
    public Bitmap clip() {
        this.setDrawingCacheEnabled(false);                      //清空缓存数据
        this.setDrawingCacheEnabled(true);
        return Bitmap.createBitmap
                (this.getDrawingCache(),
                        (int) ((width - zoomClip.builder.width) / 2f),
                        (int) ((height - zoomClip.builder.height) / 2f),
                        (int) zoomClip.builder.width,
                        (int) zoomClip.builder.height, null, true);          //截取裁剪框范围内的图像

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false before setImage lets touches pass to other views.
        if (imageView==null)
            return false;
        // Touches are dropped while the rebound runs.
        if (isStartResetXYAnimation)
            return false;
        switch (event.getActionMasked()) {
            // Falls through: setting cont to 1 lets the decrement below reach 0, so a cancel ends
            // like a final lift and triggers the rebound.
            case MotionEvent.ACTION_CANCEL:        //手势被取消:按所有手指都已离开处理
                cont=1;
            case MotionEvent.ACTION_UP:            //最后一指离开
            case MotionEvent.ACTION_POINTER_UP:     //一指离开
                cont--;
                // The count left after the lift picks the branch. Going from 2 fingers to 1
                // reaches the one-finger branch, but the pinch has left isScrollImage set, so the
                // image does not move.
                if (cont==1) {
                    action(Actions.一个手指按下, event);
                } else if (cont==2) {
                    action(Actions.两个手指按下, event);
                } else if (cont>2) {
                    action(Actions.多个手指按下, event);
                } else {
                    action(Actions.没有手指按下, event);
                    checkImageMoveReset();    //检查是否需要回弹
                }
                break;
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                cont++;
                // The first finger sets the anchor that drag offsets are measured from.
                if (cont==1) {
                    one_down_point.x=event.getX();
                    one_down_point.y=event.getY();
                    imageView_down_point.x=imageView.getX();
                    imageView_down_point.y=imageView.getY();
                    action(Actions.一个手指按下, event);
                } else if (cont==2) {
                    // A second finger re-anchors both points and the image position. getX() with
                    // no index reads pointer 0, and getX(1) reads pointer 1.
                    one_down_point.x=event.getX();
                    one_down_point.y=event.getY();
                    imageView_down_point.x=imageView.getX();
                    imageView_down_point.y=imageView.getY();
                    two_down_point.x=event.getX(1);
                    two_down_point.y=event.getY(1);
                    FrameLayout.LayoutParams p=(LayoutParams) imageView.getLayoutParams();
                    tempImageHeight=p.height;
                    tempImageWidth=p.width;
                    // Falls back to the size at pinch start when setImage gave a height of 0.
                    if (finalImageHeight==0) {
                        finalImageHeight=tempImageHeight;
                        finalImageWidth=tempImageWidth;
                    }
                    //两点之间的距离勾股    斜边
                    initLength=Math.sqrt(
                            ((event.getX()-event.getX(1)) * (event.getX()-event.getX(1))) +
                                    ((event.getY()-event.getY(1)) * (event.getY()-event.getY(1)))
                    );
                    // initLength now holds the finger distance that later pinch moves compare
                    // against.
                    action(Actions.两个手指按下, event);
                } else if (cont>2) {
                    action(Actions.多个手指按下, event);
                } else {
                    action(Actions.没有手指按下, event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Move events use the count from the last down or up event.
                if (cont==1) {
                    action(Actions.一个手指按下, event);
                } else if (cont==2) {
                    action(Actions.两个手指按下, event);
                } else if (cont>2) {
                    action(Actions.多个手指按下, event);
                } else {
                    action(Actions.没有手指按下, event);
                }
                break;
        }
        // Consuming every event keeps the rest of the gesture coming to this view after
        // ACTION_DOWN.
        return true;
    }

    //左边界越界 上边界越界 右边界越界 下边界越界   无越界
    //          左上            左下            右上             右下

    /**
     * 检査图片是否越界拉回
     */
    private void checkImageMoveReset() {
        // With no crop window there is no target, so the image stays where it was dropped.
        if (zoomClip==null)    //没有裁剪框,不用回弹
            return;
        ZoomClip.Builder builder=zoomClip.builder;    //获取拖动的边界
        float imageViewX=imageView .getX();
        float imageViewY=imageView .getY();
        float imageViewBottom=imageView .getY()+imageView .getHeight();
        float imageViewRight=imageView .getX()+imageView .getWidth();
        // Uses the same centring formula as ZoomClipView, so the bounds match the drawn window.
        float clipX1=(width-zoomClip.builder.width)/ 2;
        float clipY1=(height-zoomClip.builder.height)/ 2;
        float clipBottom=clipY1+builder.height;
        float clipRight=clipX1+builder.width;

        // Each side type means a gap between an image edge and the matching window edge. Corners
        // are checked first, so a gap on both the left and the top gives one diagonal move. An
        // image narrower than the window has gaps on both sides, and LEFT wins because it is
        // checked first.
        if (imageViewX>clipX1 && imageViewY>clipY1){indexOutType=IndexOutType.LEFT_TOP;    //左上
        } else if (imageViewX>clipX1 && imageViewBottom<clipBottom) indexOutType=IndexOutType.LEFT_BOTTOM;    //左下
        else if (imageViewRight<clipRight && imageViewY>clipY1) indexOutType=IndexOutType.RIGHT_TOP;       //右上
        else if (imageViewRight<clipRight && imageViewBottom<clipBottom) indexOutType=IndexOutType.RIGHT_BOTTOM;    //右下
        else if (imageViewX>clipX1) indexOutType=IndexOutType.LEFT;                                     //左边全部偏离
        else if (imageViewY>clipY1) indexOutType=IndexOutType.TOP;                                      //上
        else if (imageViewBottom<clipBottom) indexOutType=IndexOutType.BOTTOM;                           //下
        else if (imageViewRight<clipRight) indexOutType=IndexOutType.RIGHT;                              //右
        else indexOutType=IndexOutType.NONE;
        
        // NONE has no case, so nothing animates and the touch-blocking flag stays false.
        switch (indexOutType) {
            case LEFT:
                startResetAnimationTwoPoint(
                        imageViewX,
                        imageView .getY(),
                        clipX1,
                        imageView .getY());
                break;
            case TOP:
                startResetAnimationTwoPoint(
                        imageView .getX(),
                        imageViewY,
                        imageView .getX(),
                        clipY1);
                break;
            // Moves the image so its right edge meets the window's: x=-500 with width 1200 gives a
            // right edge of 700 < 840, so the target x is 840-1200 = -360.
            case RIGHT:
                startResetAnimationTwoPoint(
                        imageViewRight - imageView .getWidth(),
                        imageView .getY(),
                        clipRight - imageView .getWidth(),
                        imageView .getY());
                break;
            case BOTTOM:
                startResetAnimationTwoPoint(
                        imageView .getX(),
                        imageViewBottom -imageView .getHeight(),
                        imageView .getX(),
                        clipBottom - imageView .getHeight());
                break;
            case LEFT_TOP:
                startResetAnimationTwoPoint(
                        imageViewX,
                        imageViewY,
                        clipX1,
                        clipY1);
                break;
            case LEFT_BOTTOM:
                startResetAnimationTwoPoint(
                        imageViewX,
                        imageViewBottom - imageView .getHeight(),
                        clipX1,
                        clipBottom - imageView .getHeight());
                break;
            case RIGHT_TOP:
                startResetAnimationTwoPoint(
                        imageViewRight - imageView .getWidth(),
                        imageViewY,
                        clipRight - imageView .getWidth(),
                        clipY1);
                break;
            case RIGHT_BOTTOM:
                startResetAnimationTwoPoint(
                        imageViewRight - imageView .getWidth(),
                        imageViewBottom -imageView .getHeight(),
                        clipRight - imageView .getWidth(),
                        clipBottom - imageView .getHeight()
                );
                break;
        }
    }

    private void startResetAnimationTwoPoint(
            float x1, float y1, float x2, float y2) {
        // Touch stays blocked until the x animator's last frame.
        isStartResetXYAnimation=true;
        // The x and y animators run side by side with the same duration, so a corner rebound moves
        // in a straight line.
        ValueAnimator xVa=ValueAnimator.ofFloat(x1, x2);
        xVa.setDuration(animationTime);
        xVa.addUpdateListener((valueAnimator) -> {
            float x=((Float) valueAnimator.getAnimatedValue());
            imageView .setX(x);
            // Only the x animator clears the flag; the y animator uses the same duration. The
            // last value can miss x2 by a rounding step, so the fraction marks the last frame.
            if (valueAnimator.getAnimatedFraction()==1) {
                isStartResetXYAnimation=false;
            }
        });
        ValueAnimator yVa=ValueAnimator.ofFloat(y1, y2);
        yVa.setDuration(animationTime);
        yVa.addUpdateListener((valueAnimator) -> {
            float y=((Float) valueAnimator.getAnimatedValue());
            imageView .setY(y);
        });
        xVa.start();
        yVa.start();
    }

    private void checkImageIsSetClipRect(){
        // Animates from 0 to 100 over animationTime; the value it reads is not applied to any
        // view.
        ValueAnimator vaX=ValueAnimator.ofFloat(0,100);
        vaX.setDuration(animationTime);
        vaX.addUpdateListener((valueAnimator) -> {
            float x=((Float) valueAnimator.getAnimatedValue());
        });
        vaX.start();
    }

    private void action(Actions actions, MotionEvent event) {
        switch (actions) {
            case 没有手指按下:
                // Clears the suspension so the next gesture can drag again.
                isScrollImage=false;
                break;
            case 一个手指按下:
                if (isScrollImage) break;
                // New position = image position at down + finger offset: finger down at (100,200)
                // with the image at (50,50), moved to (130,180), puts the image at (80,30).
                imageView.setX(imageView_down_point.x+(event.getX()-one_down_point.x));
                imageView.setY(imageView_down_point.y+(event.getY()-one_down_point.y));
                break;
            case 两个手指按下:
                double length=Math.sqrt(  //两点之间的距离勾股
                        ((event.getX()-event.getX(1)) * (event.getX()-event.getX(1))) +
                                ((event.getY()-event.getY(1)) * (event.getY()-event.getY(1)))
                );
                // The growth is added to the size at pinch start and scaled by the original size.
                // With both at 1000x800, initLength 200 and length 300, the image becomes
                // 1300x1040.
                double addWidth=(length-initLength)*(finalImageWidth*zoomSpeed);      //缩放量的值
                double addHeight=(length-initLength)*(finalImageHeight*zoomSpeed);
                // With a crop window, a pinch that would make the image smaller than the window is
                // refused: the image keeps its last size and dragging stays off.
                if (zoomClip!=null && (int) (tempImageWidth+addWidth)<zoomClip.builder.width) {   //检查图片是否可以缩小到扫描图片以下
                    isScrollImage=true;
                    return;
                }
                if (zoomClip!=null && (int) (tempImageHeight+addHeight)<zoomClip.builder.height) {   //检查图片是否可以缩小到扫描图片以下
                    isScrollImage=true;
                    return;
                }

                // Clamps to minZoom of the original size, e.g. 300x240 for 1000x800; the position
                // is not shifted in this case.
                if ((int) (tempImageWidth+addWidth)<=(int) (minZoom*finalImageWidth)) {       //缩放添加值小于最小缩放倍数
                    App.view().resize(imageView, (int) (finalImageWidth*minZoom), (int) (finalImageHeight*minZoom)); //恢复缩放值为最小缩放块
                    isScrollImage=true;
                    return;
                }
                // Clamps to maxZoom of the original size, e.g. 3500 wide for 1000; again the
                // position is left unchanged.
                if ((int) (tempImageWidth+addWidth)>=(int) (finalImageWidth*maxZoom)) {   //最大放大值
                    App.view().resize(imageView, (int) (finalImageWidth*maxZoom), (int) (finalImageHeight*maxZoom));
                    isScrollImage=true;
                    return;
                }                //缩放添加值
                // Shifts the image left and up by half the growth (150 and 120 in the example
                // above), so it grows around its own centre from the pinch start.
                imageView.setX((float) (imageView_down_point.x-(addWidth/2)));
                imageView.setY((float) (imageView_down_point.y-(addHeight/2)));
                App.view().resize(imageView, (int) (tempImageWidth+addWidth), (int) (tempImageHeight+addHeight));
                // Set so that dropping back to one finger does not drag the image from stale
                // anchors.
                isScrollImage=true;
                break;
            case 多个手指按下:
                // Three or more fingers only freeze dragging until all of them lift.
                isScrollImage=true;
                break;
        }
    }

    /**
     * Names the side or corner where a gap opens between the image and the crop window; NONE means
     * the image covers the window.
     */
    private enum IndexOutType{
        LEFT,
        TOP,
        RIGHT,
        BOTTOM,

        LEFT_TOP,
        LEFT_BOTTOM,
        RIGHT_TOP,
        RIGHT_BOTTOM,
        NONE
    }

    /**
     * Chosen in onTouchEvent by cont being 0, 1, 2 or more than 2, in declaration order.
     */
    private enum Actions {
        没有手指按下,
        一个手指按下,
        两个手指按下,
        多个手指按下
    }
}
