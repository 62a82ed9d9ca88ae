/*
 * Shows a splash image as soon as it is built, then hands the display to the next screen on a key
 * press, a pointer press or five seconds after it appears, whichever comes first. All three paths
 * go through dismiss, which stops the timer before switching screens.
 */
package EvdaNia;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashCanvas extends Canvas {

    //canvas related
    private Timer hideTimer = new Timer();
    private Image splashImage = null;
    private Display display;
    private Displayable nextDisplayable;

    //to show another displayable element
    SplashCanvas(Display d, Displayable n) {
        display = d;
        nextDisplayable = n;
        display.setCurrent(this);
    }

    //re-paints the canvas
    protected final void paint(Graphics g) {
        try {
            int gCW = getWidth();
            int gCH = getHeight();

            // A width of 176 picks one image and any other width the second; either is loaded once
            // and kept.
            if(gCW == 176) {
                if(splashImage == null) {
                    splashImage = Image.createImage("/Splash60.jpg");
                }
            } else {
                if(splashImage == null) {
                    splashImage = Image.createImage("/Splash40.jpg");
                }
            }

            g.drawImage(splashImage, gCW/2, gCH/2, Graphics.HCENTER|Graphics.VCENTER);

        } catch(Exception e) { System.out.println("paint(): " + e); }
    }

    //key event handler
    public final void keyPressed(int keyCode) {
        dismiss();
    }

    //pointer event handler
    protected final void pointerPressed(int x, int y) {
        dismiss();
    }

    //hide the splash after five seconds
    protected final void showNotify() {
        // After 5000 ms the timer thread calls dismiss.
        hideTimer.schedule(new TimerTask() {
            public final void run() {
                dismiss();
            }
        }, 5000);
    }

    private void dismiss() {
        // Cancelling drops the pending task, so a key press before the delay stops the timed
        // switch.
        hideTimer.cancel();
        display.setCurrent(nextDisplayable);
    }
}
