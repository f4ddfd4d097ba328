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
       ratio = a.getFloat(0,0.0f);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //高度与宽度相同
        setMeasuredDimension(widthMeasureSpec, widthMeasureSpec);
    }

    //设置图片的显示比例
    public void setRatio(float rato) {
        this.ratio = rato;
    }
}
