// Stand-in for lib_zxing's scan screen (com.uuzuche.lib_zxing, not served): no camera here, the code's text is typed in.
package com.uuzuche.lib_zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Ends with RESULT_OK and the extras the library sets: result_type 1 with result_string when
 * text was given, result_type 2 (decoding failed) when the field is empty. Back cancels.
 */
public class CaptureActivity extends Activity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    LinearLayout layout = new LinearLayout(this);
    layout.setOrientation(LinearLayout.VERTICAL);
    TextView hint = new TextView(this);
    hint.setText("无法使用相机，请输入二维码内容");
    EditText field = new EditText(this);
    field.setId(android.R.id.edit);
    Button ok = new Button(this);
    ok.setId(android.R.id.button1);
    ok.setText("确定");
    ok.setOnClickListener(v -> {
      String text = field.getText().toString();
      Bundle bundle = new Bundle();
      bundle.putInt("result_type", text.isEmpty() ? 2 : 1);
      bundle.putString("result_string", text);
      setResult(RESULT_OK, new Intent().putExtras(bundle));
      finish();
    });
    layout.addView(hint);
    layout.addView(field);
    layout.addView(ok);
    setContentView(layout);
  }
}
