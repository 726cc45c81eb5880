/*
 * Shows text with half-width characters turned into full-width ones, but only when
 * CommUtils.isIncludeChinese reports Chinese in it; any other text is shown unchanged.
 */
package xyh.lordetra.extprovision.publicmod.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import xyh.lordetra.extprovision.publicmod.common.CommUtils;

/**
 *
 *全角/半角显示//一般字符加上65248（16进制0xfee0）  对空格 单独处理  把空格转为全角空格
 */
public class SBCTextView extends AppCompatTextView {
    public SBCTextView(Context context) {
        super(context);
    }

    public SBCTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SBCTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSBCText(String text){
        setText(toSBC(text));
    }

    //半角转全角
    private String toSBC(String input) {
        if (!CommUtils.isIncludeChinese(input))
            return input;
        char c[] = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == ' ') {   //只处理空格和小于0x7f的可见ASCII字符（含数字），换行等控制字符不变
                // U+3000 is the ideographic (full-width) space.
                c[i] = '\u3000';
            } else if (c[i] > ' ' && c[i] < '\177') {
                // Maps 0x21–0x7E onto 0xFF01–0xFF5E, e.g. 'A' (0x41) becomes 0xFF21, full-width A.
                c[i] = (char) (c[i] + 65248);
            }
        }
        return new String(c);
    }
}
