// Stand-in for the wheel widget of the picker library (cn.qqtheme.framework), which is not served:
// a NumberPicker that shows a list of texts and draws the divider lines set through DividerConfig.
package cn.qqtheme.framework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.NumberPicker;

import java.util.List;

public class WheelView extends NumberPicker {

    /** Divider settings: colour, width ratio left out at the sides, shadow colour, thickness. */
    public static class DividerConfig {
        private int color = 0xFF83CDE6;
        private float ratio;
        private int shadowColor;
        private float thickness = 1f;

        public void setColor(int color) {
            this.color = color;
        }

        public void setRatio(float ratio) {
            this.ratio = ratio;
        }

        public void setShadowColor(int shadowColor) {
            this.shadowColor = shadowColor;
        }

        public void setThick(float thickness) {
            this.thickness = thickness;
        }
    }

    private final Paint dividerPaint = new Paint();
    private final Paint shadowPaint = new Paint();
    private DividerConfig divider;

    public WheelView(Context context) {
        super(context);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public void setDivider(DividerConfig divider) {
        this.divider = divider;
        setSelectionDividerHeight(0);
        dividerPaint.setColor(divider.color);
        dividerPaint.setStrokeWidth(divider.thickness);
        shadowPaint.setColor(divider.shadowColor & 0x00FFFFFF | 0x33000000);
        invalidate();
    }

    /** Shows the texts, with the one at selected chosen. */
    public void setItems(List<String> items, int selected) {
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(0, items.size() - 1));
        setDisplayedValues(items.isEmpty() ? null : items.toArray(new String[0]));
        setValue(Math.max(0, Math.min(selected, items.size() - 1)));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (divider != null) {
            float inset = getWidth() * divider.ratio / 2;
            float top = getHeight() / 3f;
            float bottom = getHeight() * 2 / 3f;
            canvas.drawRect(inset, top, getWidth() - inset, bottom, shadowPaint);
            canvas.drawLine(inset, top, getWidth() - inset, top, dividerPaint);
            canvas.drawLine(inset, bottom, getWidth() - inset, bottom, dividerPaint);
        }
    }
}
