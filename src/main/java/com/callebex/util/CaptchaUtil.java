/*
 * Makes a four-character picture code and draws it as a 200×80 bitmap. createCode and createBitmap
 * share one Random, and the caller keeps the code to compare later.
 */
package com.callebex.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/** Makes the picture code the old login and register screens ask for before more SMS codes. */
public class CaptchaUtil {
    /**
     * 54 characters; 0, 1, i, I, l, L, o and O are left out.
     */
    private static final String CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKMNPQRSTUVWXYZ";
    private static final int WIDTH = 200;
    private static final int HEIGHT = 80;
    private final Random random = new Random();

    /** Four random letters or digits. */
    public String createCode() {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            // Each character is an independent, uniform pick from CHARS.
            code.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return code.toString();
    }

    /** Draws the code on a light background with a few noise lines. */
    public Bitmap createBitmap(String code) {
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(238, 238, 238));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Text is 48px on an 80px bitmap, with its baseline at 56px.
        paint.setTextSize(HEIGHT * 0.6f);
        paint.setFakeBoldText(true);
        for (int i = 0; i < code.length(); i++) {
            // Each character gets its own colour, with every channel below 150 so it stays dark on
            // the light background.
            paint.setColor(Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150)));
            // Characters start at x = 20, 62, 104 and 146. A fifth would start at 188, close to
            // the 200px edge.
            canvas.drawText(String.valueOf(code.charAt(i)), 20 + i * 42, HEIGHT * 0.7f, paint);
        }
        paint.setStrokeWidth(2);
        // The four noise lines are drawn after the text, so they cross over it.
        for (int i = 0; i < 4; i++) {
            paint.setColor(Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256)));
            canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
        }
        return bitmap;
    }
}
