/*
 * Drives one headless MicroEmulator run of the graphing calculator through its screens, with each
 * test starting from the screen the previous test left. For example, t03 first backs out of the
 * Algebraic form that t02 opened, and t05 reuses the graph that t03 plotted. The static midlet and
 * display are set once in startMidlet and shared by every helper. Helpers poll display.getCurrent
 * every 50 ms, fire the MIDlet's own Command objects through commandAction, and capture paint
 * output in a Recorder instead of reading pixels.
 */
package EvdaNia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the MIDlet once in MicroEmulator, headless, and walks through its jobs in order; the
 * emulator's state is static, so Exit comes last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GraphingCalculatorTest {

    static GraphingCalculator midlet;
    static Display display;

    /** Records what paint draws on a w by h screen. */
    static class Recorder extends Graphics {
        /**
         * Taken from the canvas when the Recorder is built, so the clip and the test's coordinate
         * checks use the canvas's real size.
         */
        final int w;
        final int h;
        /**
         * Strings are kept in draw order. On a graph, index 0 is the formula and index 1 is the
         * zoom label, when one is drawn.
         */
        final ArrayList<String> strings = new ArrayList<String>();
        /**
         * Each entry is {x1, y1, x2, y2}. On a graph the first two are the axes and the rest are
         * curve segments.
         */
        final ArrayList<int[]> lines = new ArrayList<int[]>();
        /**
         * Only the most recently drawn image is kept.
         */
        Image image;

        Recorder(Canvas canvas) {
            w = canvas.getWidth();
            h = canvas.getHeight();
        }

        /**
         * The clip covers the whole w by h area, so paint draws as if the full canvas were
         * visible.
         */
        public int getClipX() { return 0; }
        public int getClipY() { return 0; }
        public int getClipWidth() { return w; }
        public int getClipHeight() { return h; }
        /**
         * Colour, stroke, font and fills are ignored, because the tests check only text, lines and
         * the image.
         */
        public void setColor(int rgb) {}
        public void setStrokeStyle(int style) {}
        public void setFont(Font font) {}
        public void fillRect(int x, int y, int width, int height) {}
        public void drawString(String s, int x, int y, int anchor) { strings.add(s); }
        public void drawLine(int x1, int y1, int x2, int y2) { lines.add(new int[] { x1, y1, x2, y2 }); }
        public void drawImage(Image img, int x, int y, int anchor) { image = img; }
    }

    @BeforeClass
    public static void startMidlet() throws Exception {
        // Headless.main runs the emulator and does not hand back control, so it gets its own
        // thread. Making that thread a daemon lets the JVM end when the tests finish.
        Thread phone = new Thread(new Runnable() {
            public void run() {
                // The system class loader makes the MIDlet's classes the same ones this test uses,
                // which is what lets the casts to GraphingCalculator, SplashCanvas and GraphCanvas
                // succeed.
                Headless.main(new String[] { "--usesystemclassloader", "EvdaNia.GraphingCalculator" });
            }
        });
        phone.setDaemon(true);
        phone.start();
        // Polls for at most 200 × 50 ms = 10 s until the emulator reports the calculator as its
        // current MIDlet.
        for (int i = 0; i < 200 && !(MIDletBridge.getCurrentMIDlet() instanceof GraphingCalculator); i++) {
            Thread.sleep(50);
        }
        midlet = (GraphingCalculator) MIDletBridge.getCurrentMIDlet();
        display = Display.getDisplay(midlet);
    }

    /** Waits for the screen; 3 s is well short of the splash's 5 s, which must not stand in. */
    static Displayable await(Class<?> type) throws InterruptedException {
        return await(type, 3000);
    }

    /**
     * Makes millis / 50 attempts, so 3000 gives 60. If the wanted type never shows, the assertion
     * fails and its message names whatever screen is showing.
     */
    static Displayable await(Class<?> type, int millis) throws InterruptedException {
        for (int i = 0; i < millis / 50 && !type.isInstance(display.getCurrent()); i++) {
            Thread.sleep(50);
        }
        assertTrue("showing " + display.getCurrent(), type.isInstance(display.getCurrent()));
        return display.getCurrent();
    }

    /**
     * Reads a static Command field by reflection; get(null) only works because the field is
     * static. Sending the MIDlet's own instance means commandAction receives exactly the object it
     * created.
     */
    static Command command(String name) throws Exception {
        Field f = GraphingCalculator.class.getDeclaredField(name);
        f.setAccessible(true);
        return (Command) f.get(null);
    }

    static void dismiss(Displayable alert) {
        // Dismisses the alert through the emulator's display access, as a key press on the device
        // would, so the display moves on to the screen that follows the alert.
        MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().commandAction(Alert.DISMISS_COMMAND, alert);
    }

    static List menu() throws InterruptedException {
        return (List) await(List.class);
    }

    /**
     * Selecting an entry and sending SELECT_COMMAND mimics choosing it in the implicit List. Entry
     * 0 is the cubic, entry 1 the Algebraic form and entry 2 the Trigonometric form.
     */
    static Form pick(int entry) throws InterruptedException {
        List menu = menu();
        menu.setSelectedIndex(entry, true);
        midlet.commandAction(List.SELECT_COMMAND, menu);
        return (Form) await(Form.class);
    }

    static GraphCanvas plot(Form form, String a, String b, String c, String d) throws Exception {
        String[] values = { a, b, c, d };
        // The four number fields are always the last four items. On the five-item Algebraic form
        // that means items 1 to 4; on the six-item Trigonometric form it means items 2 to 5.
        for (int i = 0; i < 4; i++) {
            ((TextField) form.get(form.size() - 4 + i)).setString(values[i]);
        }
        midlet.commandAction(command("plotCommand"), form);
        return (GraphCanvas) await(GraphCanvas.class);
    }

    static Recorder paint(GraphCanvas graph) {
        // Calls paint directly, so the output is ready at once instead of waiting for an emulator
        // repaint.
        Recorder g = new Recorder(graph);
        graph.paint(g);
        return g;
    }

    static String formula(int index, double a, double b, double c, double d) {
        // Builds a canvas with no form. Index 40 gives the cubic, 41 the product of two factors,
        // and 0 to 2 sin, cos and tan, as t04's expectations show.
        return paint(new GraphCanvas(index, a, b, c, d)).strings.get(0);
    }

    @Test
    public void t01StartShowsSplashThenMenuOnKey() throws Exception {
        SplashCanvas splash = (SplashCanvas) await(SplashCanvas.class);
        Recorder g = new Recorder(splash);
        splash.paint(g);
        // The splash image is 60 px wide on a 176 px wide screen and 40 px wide otherwise.
        assertEquals(splash.getWidth() == 176 ? 60 : 40, g.image.getWidth());
        splash.keyPressed(Canvas.KEY_NUM5);
        assertEquals("TVH-72g Graphing Calc", menu().getTitle());
    }

    @Test
    public void t02MenuEntryOpensItsForm() throws Exception {
        // Entry 2 is the trigonometric family.
        Form form = pick(2);
        assertEquals("Trigonometric Functions", form.getTitle());
        assertEquals("y=AFn(Bx+C)+D", ((StringItem) form.get(0)).getText());
        ChoiceGroup fn = (ChoiceGroup) form.get(1);
        assertEquals("sin cos tan", fn.getString(0) + " " + fn.getString(1) + " " + fn.getString(2));
        assertEquals("A: B: C: D:", ((TextField) form.get(2)).getLabel() + " " + ((TextField) form.get(3)).getLabel()
            + " " + ((TextField) form.get(4)).getLabel() + " " + ((TextField) form.get(5)).getLabel());

        // Back from a form returns to the menu, so pick can open entry 1 next.
        midlet.commandAction(command("backCommand"), form);
        form = pick(1);
        assertEquals("Algebraic Formula", form.getTitle());
        assertEquals(5, form.size());
        assertEquals("y=(Ax+B)(Cx+D)", ((StringItem) form.get(0)).getText());
    }

    @Test
    public void t03PlotDrawsAxesCurveAndFormula() throws Exception {
        midlet.commandAction(command("backCommand"), display.getCurrent());
        // A=1, B=0, C=-1, D=2 gives x³ - x + 2. The zero x² term is dropped and a coefficient of
        // -1 shows as a bare minus sign.
        GraphCanvas graph = plot(pick(0), "1", "0", "-1", "2");
        Recorder g = paint(graph);
        assertEquals("y=x\u00b3-x+2", g.strings.get(0));
        int w = g.w;
        int h = g.h;
        assertEquals("" + w / 2 + ",0," + w / 2 + "," + h, join(g.lines.get(0)));
        assertEquals("0," + h / 2 + "," + w + "," + h / 2, join(g.lines.get(1)));
        // The curve starts at x = -5 with w/10 pixels per unit on both axes. Since y(-5) = -125 +
        // 5 + 2 = -118, its screen y is h/2 + 118·(w/10).
        int[] first = g.lines.get(2);
        assertEquals(w / 2 - 5 * (w / 10), first[0]);
        assertEquals(118 * (w / 10) + h / 2, first[1]);
        // About 100 segments are drawn; the one-segment margin allows for rounding in the step
        // count.
        assertTrue(g.lines.size() - 2 >= 99 && g.lines.size() - 2 <= 101);
    }

    static String join(int[] line) {
        return line[0] + "," + line[1] + "," + line[2] + "," + line[3];
    }

    @Test
    public void t04FormulaTextRules() {
        // A coefficient of 1 is omitted, -1 becomes "-", zero terms vanish and fractions such as
        // 2.5 are kept.
        assertEquals("y=x\u00b3-x\u00b2+2.5x-3", formula(40, 1, -1, 2.5, -3));
        assertEquals("y=-x\u00b3+2x\u00b2-4x+1", formula(40, -1, 2, -4, 1));
        assertEquals("y=2x\u00b3-3x\u00b2+x", formula(40, 2, -3, 1, 0));
        assertEquals("y=-2x\u00b3+x\u00b2-x+5", formula(40, -2, 1, -1, 5));

        // A factor whose terms are both zero prints "0". A factor with only a constant keeps its
        // sign, as in "(+5)", and a zero constant is dropped, as in "(2x)".
        assertEquals("y=(x+1)0", formula(41, 1, 1, 0, 0));
        assertEquals("y=0(x+1)", formula(41, 0, 0, 1, 1));
        assertEquals("y=(-x-2)(-3x)", formula(41, -1, -2, -3, 0));
        assertEquals("y=(2x)(-1)", formula(41, 2, 0, 0, -1));
        assertEquals("y=(-2x+3)(-x+4)", formula(41, -2, 3, -1, 4));
        assertEquals("y=(+5)(2x+1)", formula(41, 0, 5, 2, 1));

        // With A = 0 only the offset remains, so formula(2, 0, 4, 4, -1) gives "y=-1".
        assertEquals("y=sin(x+1)", formula(0, 1, 1, 1, 0));
        assertEquals("y=-cos(-x-2)+3", formula(1, -1, -1, -2, 3));
        assertEquals("y=2tan(3x+0.5)-1", formula(2, 2, 3, 0.5, -1));
        assertEquals("y=-2sin(-3x)", formula(0, -2, -3, 0, 0));
        assertEquals("y=-1", formula(2, 0, 4, 4, -1));
    }

    @Test
    public void t05WrongInputAlertsAndKeepsThePlot() throws Exception {
        // t04 never changed the screen, so the graph from t03 is still showing.
        GraphCanvas graph = (GraphCanvas) display.getCurrent();
        midlet.commandAction(command("backCommand"), graph);
        Form form = (Form) await(Form.class);
        // Both an empty field and a lone minus sign are rejected as non-numbers.
        String[] wrong = { "", "-" };
        for (int i = 0; i < wrong.length; i++) {
            ((TextField) form.get(2)).setString(wrong[i]);
            midlet.commandAction(command("plotCommand"), form);
            Alert alert = (Alert) await(Alert.class);
            assertEquals("Please enter numbers only.", alert.getString());
            // A rejected plot leaves the previous GraphCanvas in place.
            assertSame(graph, midlet.graphCanvas);
            dismiss(alert);
            assertSame(form, await(Form.class));
        }
    }

    @Test
    public void t06ZoomOutAndBack() throws Exception {
        Form form = (Form) display.getCurrent();
        GraphCanvas graph = plot(form, "1", "0", "-1", "2");
        // UP triples the x range from 10 to 30 units, so the first segment's x becomes w/2 -
        // 5·(w/30), and the label "[Zoom-out]" is drawn.
        graph.keyPressed(graph.getKeyCode(Canvas.UP));
        Recorder g = paint(graph);
        assertEquals(30, graph.xAxis);
        assertEquals("[Zoom-out]", g.strings.get(1));
        assertEquals(g.w / 2 - 5 * (g.w / 30), g.lines.get(2)[0]);

        // DOWN restores 10 units, and with it the formula becomes the only string drawn.
        graph.keyPressed(graph.getKeyCode(Canvas.DOWN));
        g = paint(graph);
        assertEquals(10, graph.xAxis);
        assertEquals(1, g.strings.size());
    }

    @Test
    public void t07DataListsPointsOfThePlot() throws Exception {
        GraphCanvas graph = (GraphCanvas) display.getCurrent();
        midlet.commandAction(command("dataCommand"), graph);
        Alert alert = (Alert) await(Alert.class);
        // The data lists integer x from -5 to 5. For example, x = 2 gives 8 - 2 + 2 = 8.0.
        assertEquals("-5, -118.0\n-4, -58.0\n-3, -22.0\n-2, -4.0\n-1, 2.0\n0, 2.0\n"
            + "1, 2.0\n2, 8.0\n3, 26.0\n4, 62.0\n5, 122.0\n", alert.getString());
        dismiss(alert);
        assertSame(graph, await(GraphCanvas.class));
    }

    @Test
    public void t08BackFromGraphThenForm() throws Exception {
        // Two backs are needed: the first goes from the graph to the form, the second from the
        // form to the menu.
        midlet.commandAction(command("backCommand"), display.getCurrent());
        Form form = (Form) await(Form.class);
        midlet.commandAction(command("backCommand"), form);
        menu();
    }

    @Test
    public void t09AboutAndBack() throws Exception {
        midlet.commandAction(command("aboutCommand"), menu());
        Form about = (Form) await(Form.class);
        assertTrue(((StringItem) about.get(0)).getText().startsWith("TVH-72g Graphing Calculator"));
        midlet.commandAction(command("backCommand"), about);
        menu();
    }

    @Test
    public void t10ResumeShowsMenu() throws Exception {
        midlet.commandAction(command("aboutCommand"), menu());
        await(Form.class);
        // Pausing and restarting while About is showing must bring back the menu, not the About
        // form.
        MIDletBridge.getMIDletAccess(midlet).pauseApp();
        MIDletBridge.getMIDletAccess(midlet).startApp();
        menu();
    }

    @Test
    public void t11SplashGivesWayAfterFiveSeconds() throws Exception {
        List menu = menu();
        // Building the splash puts it on the display. The 8 s wait then covers its 5 s timer
        // handing the screen back to the same menu.
        new SplashCanvas(display, menu);
        await(SplashCanvas.class);
        assertSame(menu, await(List.class, 8000));
    }

    @Test
    public void t12ExitOnGraphDestroysMidlet() throws Exception {
        // Exit is sent from a graph screen rather than the menu.
        GraphCanvas graph = plot(pick(0), "1", "1", "1", "1");
        midlet.commandAction(command("exitCommand"), graph);
        // Polls for up to 10 s until the emulator stops reporting this MIDlet as current.
        for (int i = 0; i < 200 && MIDletBridge.getCurrentMIDlet() == midlet; i++) {
            Thread.sleep(50);
        }
        assertTrue(MIDletBridge.getCurrentMIDlet() != midlet);
    }
}
