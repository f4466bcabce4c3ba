// Stand-in for SmartTextView (net.liu6.util662, not served): colours and makes clickable the 《…》 parts of a text.
package net.liu6.util662;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The callers name the builder and span in three ways (Builder/Span, SmartTextBuilder/SmartTextSpan,
 * SpanTextBuilder/SpanStyle); all do the same: the n-th span styles the n-th 《…》 of the text.
 */
public class SmartTextView extends TextView {
  public SmartTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public static class Span {
    Integer textColor;
    View.OnClickListener clickListener;

    public Span setColor(int color) {
      this.textColor = color;
      return this;
    }

    public Span setOnClick(View.OnClickListener onClick) {
      this.clickListener = onClick;
      return this;
    }
  }

  public static class SmartTextSpan extends Span {
    public SmartTextSpan setTextColor(int color) {
      setColor(color);
      return this;
    }

    public SmartTextSpan setOnClickListener(View.OnClickListener onClick) {
      setOnClick(onClick);
      return this;
    }
  }

  public static class SpanStyle extends Span {
    public SpanStyle color(int color) {
      setColor(color);
      return this;
    }

    public SpanStyle onClick(View.OnClickListener onClick) {
      setOnClick(onClick);
      return this;
    }
  }

  public static class Builder {
    private final TextView textView;
    private final CharSequence text;
    private final List<Span> spans = new ArrayList<>();

    public Builder(TextView textView, CharSequence text) {
      this.textView = textView;
      this.text = text;
    }

    public Builder addSpan(Span span) {
      spans.add(span);
      return this;
    }

    /** Puts the text in the view with each span over its 《…》, brackets included. */
    public void build() {
      SpannableString spannable = new SpannableString(text);
      String plain = text.toString();
      int from = 0;
      boolean clickable = false;
      for (Span span : spans) {
        int start = plain.indexOf('《', from);
        int end = start < 0 ? -1 : plain.indexOf('》', start);
        if (end < 0) {
          break;
        }
        from = end + 1;
        if (span.clickListener != null) {
          View.OnClickListener onClick = span.clickListener;
          Integer color = span.textColor;
          spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
              onClick.onClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint paint) {
              if (color != null) {
                paint.setColor(color);
              }
            }
          }, start, from, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
          clickable = true;
        }
        if (span.textColor != null) {
          spannable.setSpan(new ForegroundColorSpan(span.textColor), start, from,
              Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
      }
      if (clickable) {
        textView.setMovementMethod(LinkMovementMethod.getInstance());
      }
      textView.setText(spannable);
    }
  }

  public static class SmartTextBuilder extends Builder {
    public SmartTextBuilder(TextView textView, CharSequence text) {
      super(textView, text);
    }
  }

  public static class SpanTextBuilder extends Builder {
    public SpanTextBuilder(TextView textView, CharSequence text) {
      super(textView, text);
    }
  }
}
