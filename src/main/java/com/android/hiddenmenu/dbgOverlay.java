/*
 * Shows a small always-on-top panel of text rows that is refreshed every two seconds for as long
 * as the service runs. onCreate builds an OverlayView and adds it to the WindowManager. Attaching
 * the view starts a Handler loop that invalidates it. Each onDraw fetches a fresh string array
 * from TelephonyManager and paints one translucent-backed row per entry. onDestroy removes the
 * view, and detaching it stops the loop.
 */
package com.android.hiddenmenu;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public class dbgOverlay extends Service {

    /**
     * Created in onCreate and held only so that onDestroy can remove the same view from the window
     * manager.
     */
    private View                         mView;

    public void onCreate() {
        super.onCreate();

        mView = new OverlayView(this);

        // Full width and content height. Because the window takes neither focus nor touches, input
        // passes through to the windows below it.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                2019,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT
        );
        lp.gravity = Gravity.TOP | Gravity.RIGHT;
        lp.setTitle("dbg overlay");

        final WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Adding the view attaches it to a window, which calls onAttachedToWindow and starts the
        // refresh loop.
        wm.addView(mView, lp);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Removing the view detaches it, which cancels any pending refresh message, so no redraw
        // is scheduled after the service is gone.
        wm.removeView(mView);
        mView = null;

        TelephonyManager.getDefault().getLocalDbInfo_String(999);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service can only be started, not bound.
        return null;
    }


    private class OverlayView extends View {
        private int                         mHeaderBottom;

        // Handler to update view data
        private Handler                     mHandler = new Handler() {
            public void handleMessage(Message msg) {
                // Each message 1 redraws the view and queues the next one 2000 ms later. The loop
                // runs until onDetachedFromWindow removes message 1.
                if (msg.what == 1) {
                updateDisplay();
                final Message m = obtainMessage(1);
                sendMessageDelayed(m, 2000);
                }
            }
        };

        private final Paint.FontMetricsInt  mTextMetrics =
                        new Paint.FontMetricsInt();

        private float                    density;

        private Paint                       mTextPaint;
        private Paint                       mTextBackgroundPaint;

        OverlayView(Context context) {
            super(context);

            density = getResources().getDisplayMetrics().density;

            mTextPaint = new Paint();
            mTextPaint.setAntiAlias(true);
            // Scales the size to 10 dp, for example 20 px at density 2.
            mTextPaint.setTextSize(10 * density);
            mTextPaint.setARGB(255, 0, 0, 0);

            mTextBackgroundPaint = new Paint();
            mTextBackgroundPaint.setAntiAlias(false);
            // Alpha 128 makes the row background half-transparent white behind the opaque black
            // text.
            mTextBackgroundPaint.setARGB(128, 255, 255, 255);

            updateDisplay();
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();

            mHandler.sendEmptyMessage(1);
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();

            mHandler.removeMessages(1);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            mTextPaint.getFontMetricsInt(mTextMetrics);
            // Row height from the font metrics. With ascent -9 and descent 3 it is 9 + 3 + 2 = 14.
            mHeaderBottom = -mTextMetrics.ascent +mTextMetrics.descent+2;
        }

        @Override
        public void onDraw(Canvas canvas) {

            super.onDraw(canvas);

            final int w = getWidth();
            final int h = getHeight();
            final int inset = 1;
            // With ascent -9 the first baseline is 10, inside the first 14-px row.
            int baseline = -mTextMetrics.ascent+1;
            int bottom = mHeaderBottom;

            String dispText[];
            int x_pos = 0, y_pos = 0;

            /* Get the strings for displaying in modem menu */
            dispText = TelephonyManager.getDefault().getModemDb_strArray(1198);

            /*Start with x_pos=0 and y_pos=0*/
            canvas.drawRect(x_pos, y_pos, w, y_pos+bottom+1, mTextBackgroundPaint);
            canvas.drawText(dispText[0], inset, baseline, mTextPaint);

            // Rows step by bottom + 1. With bottom 14 they start at 0, 15, 30 and 45. Each
            // background starts at y_pos + 1, which leaves a one-pixel gap between rows.
            y_pos = y_pos+bottom+1;
            canvas.drawRect(x_pos, y_pos+1, w, y_pos+bottom+1, mTextBackgroundPaint);
            canvas.drawText(dispText[1], inset, baseline+y_pos, mTextPaint);

            y_pos = y_pos+bottom+1;
            canvas.drawRect(x_pos, y_pos+1, w, y_pos+bottom+1, mTextBackgroundPaint);
            canvas.drawText(dispText[2], inset, baseline+y_pos, mTextPaint);

            y_pos = y_pos+bottom+1;
            canvas.drawRect(x_pos, y_pos+1, w, y_pos+bottom+1, mTextBackgroundPaint);
            canvas.drawText(dispText[3], inset, baseline+y_pos, mTextPaint);

            //DISP 6th / 7th SECTORS IF/ONLY ONES RETURNED/DEFINED OTHERWISE
            if(dispText.length>5) {

                // Entries 5 and 6 are drawn only when the array holds them, and they go above
                // entry 4, which always comes last.
                y_pos = y_pos+bottom+1;

                canvas.drawRect(x_pos, y_pos+1, w, y_pos+bottom+1, mTextBackgroundPaint);
                canvas.drawText(dispText[5], inset, baseline+y_pos, mTextPaint);

                if(dispText.length>6) {
                    y_pos = y_pos+bottom+1;
                    canvas.drawRect(x_pos, y_pos+1, w, y_pos+bottom+1, mTextBackgroundPaint);
                    canvas.drawText(dispText[6], inset, baseline+y_pos, mTextPaint);
                }

            }

            //DISP 5TH SECOR LAST ONE AS PART OF LIST
            y_pos = y_pos+bottom+10;
            // The preceding step adds bottom + 10, leaving 9 px more space than between other
            // rows. For example, after four rows y_pos goes from 45 to 69.
            canvas.drawRect(x_pos, y_pos+1, w, y_pos+bottom+1, mTextBackgroundPaint);
            canvas.drawText(dispText[4], inset, baseline+y_pos, mTextPaint);

        }

        void updateDisplay() {

            // Invalidation schedules onDraw, which re-reads the strings, so each tick shows
            // current values.
            invalidate();

        }
    }

}
