/*
 * Draws its text one character at a time, wrapping by measured width rather than at word breaks,
 * and paints characters inside the ranges given to setCustomRowColor in a separate color. Each
 * onDraw rereads text size, padding and width, then moves a running x offset across each character
 * and keeps a line counter that sets the baseline. setCustomRowColor stores the ranges and the
 * color and calls invalidate, so the next draw uses them.
 */
package cn.alrino.tggs.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.alrino.tggs.bean.PositionModel;

import java.util.List;

/**
 * 逐字绘制并自动换行、可为指定字符区间设置颜色的TextView
 *
 */
public class MGAutoAlignTextView extends TextView {
    private String text;
    private Paint paint;
    private float marginLeft;
    private float marginRight;
    private float paddingLeft;
    private float paddingRight;
    private float textShowWidth;
    private float textSize;

    private int customColor;
    private int textColor;
    private List<PositionModel> positionModelList;

    private final String namespace = "http://schemas.android.com/apk/res/android";

    public MGAutoAlignTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        // These are read as raw integer attributes from the android namespace; 15 and the grey
        // color are used when an attribute is absent.
        marginLeft = attrs.getAttributeIntValue(namespace, "layout_marginLeft", 15);
        marginRight = attrs.getAttributeIntValue(namespace, "layout_marginRight", 15);
        textColor = attrs.getAttributeIntValue(namespace, "textColor", Color.parseColor("#7d7d7d"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        textSize = getTextSize();
        paddingLeft = getPaddingLeft();
        paddingRight = getPaddingRight();
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setAntiAlias(true);
        this.measure(0, 0);
        // Usable width excludes padding: a view 300 px wide with 10 px padding on each side wraps
        // after 280 px of glyphs.
        textShowWidth = getWidth() - paddingLeft - paddingRight;
        int i, j, length, cur_line = 0;
        float dis = 0;
        float width;
        text = getText().toString();
        if (text != null) {
            length = text.toCharArray().length;
            char[] textCharArray = text.toCharArray();
            for (i = 0; i < length; i++) {
                width = paint.measureText(textCharArray, i, 1);
                // A newline only moves to the next line and resets the offset; it is never drawn.
                if (textCharArray[i] == '\n') {
                    cur_line++;
                    dis = 0;
                } else {
                    // A character that would overflow the width goes onto the next line. The
                    // baseline of line n, counting from 0, is (n + 1) times the line height.
                    if (textShowWidth - dis < width) {
                        cur_line++;
                        dis = 0;
                    }
                    if (positionModelList != null) {
                        // The first range where start <= i < start + length selects customColor;
                        // for example, start 4 and length 3 colors indices 4 to 6.
                        for (j = 0; j < positionModelList.size(); j++) {
                            if (i >= positionModelList.get(j).getStart() && i < positionModelList.get(j).getStart() + positionModelList.get(j).getLength()) {

                                paint.setColor(customColor);
                                break;
                            } else {
                                paint.setColor(textColor);
                            }
                        }
                    } else {
                        paint.setColor(textColor);
                    }
                    canvas.drawText(textCharArray, i, 1, paddingLeft + dis, (cur_line + 1) * getLineHeight(), paint);
                    dis = dis + width;
                }
            }
        }
    }

    public void setCustomRowColor(List<PositionModel> positionModelList, int color) {
        this.positionModelList = positionModelList;
        this.customColor = color;
        invalidate();
    }
}
