// Stand-in for CountryCodePicker (com.rilixtech, not served): shows the selected phone code, a tap picks another.
package com.rilixtech;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class CountryCodePicker extends TextView {
  private static final String[] NAMES = {
    "中国", "中国香港", "中国澳门", "中国台湾", "美国/加拿大", "英国", "日本", "韩国", "新加坡",
    "马来西亚", "泰国", "越南", "菲律宾", "印度尼西亚", "印度", "澳大利亚", "俄罗斯", "德国", "法国"
  };
  private static final int[] CODES = {
    86, 852, 853, 886, 1, 44, 81, 82, 65, 60, 66, 84, 63, 62, 91, 61, 7, 49, 33
  };

  private int phoneCode = CODES[0];

  public CountryCodePicker(Context context) {
    this(context, null);
  }

  public CountryCodePicker(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CountryCodePicker(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setGravity(Gravity.CENTER_VERTICAL);
    setOnClickListener(v -> showPicker());
    show();
  }

  /** The selected phone code without the plus sign, e.g. "86". */
  public String getSelectedCountryCode() {
    return String.valueOf(phoneCode);
  }

  public void setCountryForPhoneCode(int code) {
    phoneCode = code;
    show();
  }

  private void showPicker() {
    String[] items = new String[NAMES.length];
    for (int i = 0; i < NAMES.length; i++) {
      items[i] = NAMES[i] + " +" + CODES[i];
    }
    new AlertDialog.Builder(getContext())
        .setItems(items, (dialog, which) -> setCountryForPhoneCode(CODES[which]))
        .show();
  }

  private void show() {
    setText("+" + phoneCode);
  }
}
