/*
 * An ImageView whose height is its width times ratio; ratio comes from the ratio attribute in
 * layout XML or from setRatio.
 */
package daka.com.dongwu01;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyImageView extends ImageView {
    private float ratio;


    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyImageView);
       // Without the attribute the ratio is 0, which makes the measured height 0. For example,
       // width 400 with ratio 0.75 measures 300 high.
       ratio = a.getFloat(R.styleable.MyImageView_ratio,0.0f);
        a.recycle();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //高度为宽度乘以显示比例
        setMeasuredDimension(widthMeasureSpec, (int) (MeasureSpec.getSize(widthMeasureSpec) * ratio));
    }

    //设置图片的显示比例
    public void setRatio(float ratio) {
        this.ratio = ratio;
    }
}
