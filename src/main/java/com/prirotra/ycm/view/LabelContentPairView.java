/*
 * Shows a label and a content text from label_content_pair_layout, styled from the key_value_view
 * attributes when the view is inflated from XML. init reads six attributes by index: text at 0 and
 * 1, size at 2 and 3, color at 4 and 5, with the even index going to the label and the odd index
 * to the content. Setters change the texts, size and color at runtime.
 */
package com.prirotra.ycm.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirotra.ycm.R;

public class LabelContentPairView extends LinearLayout {

    private TextView label;
    private TextView content;

    public LabelContentPairView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context, attrs);
    }

    public LabelContentPairView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);

    }

    public LabelContentPairView(Context context) {
        super(context);

        init(context, null);

    }

    private void init(Context context, AttributeSet attrs) {
        LinearLayout root = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.label_content_pair_layout, this, true);

        label = (TextView) root.findViewById(R.id.textViewLabel);
        content = (TextView) root.findViewById(R.id.textViewContent);

        // The code-only constructor passes null attrs, so the XML styling step is skipped and the
        // layout's own values stay.
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs,
                    R.styleable.key_value_view);

            float pxSize = a.getDimension(2, 0.0f);
            // A dimension of 0 means the attribute was not given, so the layout's text size is
            // kept. A real size arrives in pixels, hence COMPLEX_UNIT_PX.
            if (pxSize != 0.0f) {
                label.setTextSize(TypedValue.COMPLEX_UNIT_PX, pxSize);
            }

            // If attribute 4 is absent, the label falls back to gray_text_medium; the content does
            // the same with attribute 5.
            int colorValue = a.getColor(4, getResources().getColor(R.color.gray_text_medium));
            label.setTextColor(colorValue);

            String text = a.getString(0);
            label.setText(text);

            pxSize = a.getDimension(3, 0.0f);
            if (pxSize != 0.0f) {
                content.setTextSize(TypedValue.COMPLEX_UNIT_PX, pxSize);
            }

            colorValue = a.getColor(5, getResources().getColor(R.color.gray_text_medium));
            content.setTextColor(colorValue);

            text = a.getString(1);
            content.setText(text);


            // Recycled only after all six values are read; the TypedArray must not be touched
            // afterwards.
            a.recycle();

        }

    }

    public CharSequence getLabel() {
        return label.getText();
    }

    public void setLabel(String text) {
        label.setText(text);
    }

    public CharSequence getContent() {
        return content.getText();
    }

    /**
     * Accepts any CharSequence, including spanned text, while setLabel takes only a String.
     */
    public void setContent(CharSequence text) {
        content.setText(text);
    }

    /**
     * The value is applied in pixels. Both texts get the same size.
     */
    public void setTextSizePx(int pxSize) {
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, pxSize);
        content.setTextSize(TypedValue.COMPLEX_UNIT_PX, pxSize);
    }

    /**
     * Gives both texts one color, overriding any colors set from attributes.
     */
    public void setTextColor(int colorValue) {
        label.setTextColor(colorValue);
        content.setTextColor(colorValue);
    }
}
