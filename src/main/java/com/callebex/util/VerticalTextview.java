/*
 * A TextSwitcher that cycles through a list of strings, showing each for a fixed time and
 * reporting clicks with the index of the item shown. A Handler made in setTextStillTime drives the
 * cycle: a scroll message advances currentIndex, sets the next text and reposts itself, and a stop
 * message removes pending scroll messages. Call setTextStyle and setTextList before setAnimTime,
 * because setFactory there builds the child TextViews through makeView and animations are added
 * only for lists of more than one item. setTextStillTime must run before startScrolling or
 * stopScrolling, which use the handler.
 */
package com.callebex.util;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;

import tracking.ClickTracker;

public class VerticalTextview extends TextSwitcher implements ViewSwitcher.ViewFactory {
    private static final int MSG_SCROLL = 0;
    private static final int MSG_STOP = 1;
    private float textSize = 16;
    private int padding = 5;
    private int textColor = Color.BLACK;
    private OnItemClickListener itemClickListener;
    private ArrayList<String> textList;
    private int currentIndex = -1;
    private Handler handler;
    private Context context;

    public void setTextStillTime(final long textStillTime) {
        // The no-argument Handler binds to the calling thread's Looper, so this must run on a
        // thread that has one, such as the main thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_SCROLL:

                        if (textList.size() > 0) {
                            currentIndex++;
                            // Modulo wraps the growing index; with three items, indexes 0, 1, 2
                            // and 3 show items 0, 1, 2 and 0. With an empty list the text stays
                            // the same, but the message is still reposted.
                            setText(textList.get(currentIndex % textList.size()));
                        }
                        handler.sendEmptyMessageDelayed(MSG_SCROLL, textStillTime);

                        break;
                    case MSG_STOP:
                        handler.removeMessages(MSG_SCROLL);
                        break;

                    default:
                        break;
                }
            }
        };


    }

    public void setAnimTime(final long animTime) {
        this.setFactory(this);

        if (textList.size() > 1) {
            // animTime is both the slide distance in pixels and the duration in ms; e.g. 300
            // slides new text up from 300px below over 300ms while old text moves 300px up.
            Animation anim_in = new TranslateAnimation(0, 0, animTime, 0);
            anim_in.setDuration(animTime);

            Animation anim_out = new TranslateAnimation(0, 0, 0, -animTime);
            anim_out.setDuration(animTime);

            this.setInAnimation(anim_in);
            this.setOutAnimation(anim_out);
        }

    }

    public void setTextStyle(float textSize, int padding, int color) {
        this.textSize = textSize;
        this.padding = padding;
        this.textColor = color;
    }

    public void startScrolling() {
        handler.sendEmptyMessage(MSG_SCROLL);
    }

    public void stopScrolling() {
        handler.sendEmptyMessage(MSG_STOP);
    }

    @Override
    public View makeView() {
        TextView t = new TextView(context);
        t.setGravity(Gravity.CENTER);
        t.setMaxLines(1);
        t.setPadding(padding, padding, padding, padding);
        t.setTextColor(textColor);
        t.setTextSize(textSize);
        t.setClickable(true);

        t.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.trackClick(view);
                if (itemClickListener != null && textList.size() > 0) {
                    // Before the first scroll, or right after setTextList, currentIndex is -1 and
                    // clicks are not reported.
                    if (currentIndex != -1) {
                        itemClickListener.onItemClick(currentIndex % textList.size());
                    }

                }
            }
        });
        return t;
    }

    public VerticalTextview(Context context) {
        this(context, null);
        this.context = context;
    }


    public VerticalTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        textList = new ArrayList<>();
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setTextList(ArrayList<String> list) {
        textList.clear();
        textList.addAll(list);
        currentIndex = -1;

    }

}
