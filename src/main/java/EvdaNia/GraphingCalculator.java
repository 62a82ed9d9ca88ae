/*
 * Runs the calculator: a main menu picks one of three formula types, and choosing one rebuilds a
 * shared equation form with a heading, a trig popup for the trig type only, and four decimal
 * fields A to D. Plot parses those fields into plotMode and the param fields, then shows a fresh
 * GraphCanvas; Data lists y for integer x from -5 to 5 in an alert. Every screen reports to the
 * single commandAction, which dispatches on the screen and the command. selectedIndex carries the
 * menu choice over to the Plot handler, and the first start shows a splash before the menu.
 */
package EvdaNia;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class GraphingCalculator
    extends MIDlet implements CommandListener {

    //command ojbects required by the application
    private static final Command plotCommand = new Command("Plot", Command.OK, 1);
    private static final Command backCommand = new Command("Back", Command.BACK, 2);
    private static final Command aboutCommand = new Command("About", Command.HELP, 3);
    private static final Command exitCommand = new Command("Exit", Command.EXIT, 4);
    private static final Command dataCommand = new Command("Data", Command.ITEM, 5);

    //number input
    TextField inputA = new TextField("A:", "1", 5, TextField.DECIMAL);
    TextField inputB = new TextField("B:", "1", 5, TextField.DECIMAL);
    TextField inputC = new TextField("C:", "1", 5, TextField.DECIMAL);
    TextField inputD = new TextField("D:", "1", 5, TextField.DECIMAL);

    //application screens
    private List mainList;
    private Form resultForm;
    private Form aboutForm;
    private Form equationForm;
    /**
     * Replaced with a new canvas on every Plot, so zoom always starts at the normal scale.
     */
    GraphCanvas graphCanvas; //drawing canvas

    //default parameters for: y=Ax^3+Bx^2+Cx+D
    int plotMode = 40;
    double paramA = 0;
    double paramB = 0;
    double paramC = 0;
    double paramD = 0;

    /**
     * 0 until the first startApp; after that startApp skips the splash.
     */
    int started = 0; //required to indicate if midlet has started before
    int selectedIndex = 0; //index of selected option
    private Display display; //display manager

    //resource variables
    Image[] iconImages = null;
    String[] menuLabels = {
        "Quadratic Formula",
        "Algebraic Formula",
        "Trigonometric Functions"
     };
    String[] trigNames = { "sin", "cos", "tan" };
    /**
     * iconImages is null, so the popup and the menu show no icons.
     */
    ChoiceGroup trigChoice = new ChoiceGroup("Trigo Fn:", ChoiceGroup.POPUP, trigNames, iconImages);

    //private methods
    private void showSplash() {
        display = Display.getDisplay(this);
        // The splash makes itself current and hands the display to mainList when dismissed.
        new SplashCanvas(display, mainList);
    }

    /**
     * Screens are built once here and reused; mainList is IMPLICIT, so picking an item arrives as
     * List.SELECT_COMMAND.
     */
    public GraphingCalculator() {
        display = Display.getDisplay(this);

        //result form
        resultForm = new Form("TVH-72g Graphing Calc");
        resultForm.addCommand(backCommand);
        resultForm.addCommand(exitCommand);
        resultForm.setCommandListener(this);

        //about form
        aboutForm = new Form("TVH-72g Graphing Calc");
        final StringItem about1 = new StringItem("",
        "TVH-72g Graphing Calculator\n" +
        "created by\n" +
        "Lee Morgan\n" +
        "[lee.morgan@mail.example]\n\n", Item.PLAIN);
        final StringItem about2 = new StringItem("",
        "Note: Free for educational use.\n\n", Item.PLAIN);
        final StringItem about3 = new StringItem("",
        "Lee Morgan\n" +
        "31st March 2006\n\n", Item.PLAIN);

        aboutForm.append(about1);
        aboutForm.append(about2);
        aboutForm.append(about3);
        aboutForm.addCommand(backCommand);
        aboutForm.setTitle("TVH-72g Graphing Calc");
        aboutForm.setCommandListener(this);

        //equation form and commands
        equationForm = new Form("Quadratic Equation");
        equationForm.addCommand(plotCommand);
        equationForm.addCommand(backCommand);
        equationForm.setCommandListener(this);

        mainList = new List("TVH-72g Graphing Calc", List.IMPLICIT, menuLabels, iconImages);
        mainList.addCommand(aboutCommand);
        mainList.addCommand(exitCommand);
        mainList.setCommandListener(this);
    }

    /**
     * startApp can run again after a pause; later calls go straight to the menu.
     */
    protected void startApp() {
        if (started == 0) {
            started = 1;
            showSplash();
        } else {
            display.setCurrent(mainList);
        }
    }

    protected void pauseApp() {}
    protected void destroyApp(boolean unconditional) {}

    /**
     * The checks are separate ifs, not else-ifs, so the exit check at the end runs for every
     * screen.
     */
    public void commandAction(Command c, Displayable d) {
        //respond to commands from this list
        if (d.equals(mainList)) {
            if (c == List.SELECT_COMMAND) {
                // Cleared first because the same items are appended again; under MIDP an item can
                // belong to only one form, and deleteAll releases them.
                equationForm.deleteAll();

                selectedIndex = ((List)d).getSelectedIndex();

                if ( menuLabels[selectedIndex].equals("Quadratic Formula") ) {
                    final StringItem title1 = new StringItem("", "y=Ax\u00b3+Bx\u00b2+Cx+D", Item.PLAIN);
                    equationForm.append(title1);
                }

                if ( menuLabels[selectedIndex].equals("Algebraic Formula") ) {
                    final StringItem title2 = new StringItem("", "y=(Ax+B)(Cx+D)", Item.PLAIN);
                    equationForm.append(title2);
                }

                if ( menuLabels[selectedIndex].equals("Trigonometric Functions") ) {
                    final StringItem title3 = new StringItem("", "y=AFn(Bx+C)+D", Item.PLAIN);
                    equationForm.append(title3);
                }

                if ( menuLabels[selectedIndex].equals("Trigonometric Functions") ) {
                    equationForm.append(trigChoice);
                }

                equationForm.append(inputA);
                equationForm.append(inputB);
                equationForm.append(inputC);
                equationForm.append(inputD);
                equationForm.setTitle(menuLabels[selectedIndex]);
                display.setCurrent(equationForm);
            }

            if (c == aboutCommand) {
                display.setCurrent(aboutForm);
            }
        }

        if (d.equals(aboutForm) && c == backCommand) {
            display.setCurrent(mainList);
        }

        if (d.equals(equationForm)) {
            if (c == plotCommand) {
                resultForm.deleteAll();

                // Reset so the cubic is the default, then overridden for the other two types.
                plotMode = 40;

                //catch non-numeric exception
                try {
                    if ( menuLabels[selectedIndex].equals("Algebraic Formula") ) {
                        plotMode = 41;
                    }

                    if ( menuLabels[selectedIndex].equals("Trigonometric Functions") ) {
                        // The popup index 0, 1 or 2 becomes the mode directly, matching the trig
                        // branches here and in GraphCanvas.
                        plotMode = trigChoice.getSelectedIndex();
                    }

                    // parseDouble throws on empty or malformed text such as "-", which the catch
                    // below turns into an alert.
                    paramA = Double.parseDouble(inputA.getString());
                    paramB = Double.parseDouble(inputB.getString());
                    paramC = Double.parseDouble(inputC.getString());
                    paramD = Double.parseDouble(inputD.getString());
                } catch (Exception ex) {
                    Alert alert = new Alert("Error");
                    // With a FOREVER timeout the alert stays until dismissed, then the display
                    // returns to the equation form.
                    alert.setTimeout(Alert.FOREVER);
                    alert.setString("Please enter numbers only.");
                    display.setCurrent(alert);
                    return;
                }

                graphCanvas = new GraphCanvas(
                    plotMode, paramA, paramB, paramC, paramD);
                    graphCanvas.addCommand(dataCommand);
                    graphCanvas.addCommand(backCommand);
                    graphCanvas.addCommand(exitCommand);

                graphCanvas.setTitle("TVH-72g Graphing Calc");
                graphCanvas.setCommandListener(this);
                display.setCurrent(graphCanvas);
            }

            if (c == backCommand) {
                display.setCurrent(mainList);
            }
        }

        // Before the first plot graphCanvas is null, so this test is false.
        if (d.equals(graphCanvas)) {
            if (c == backCommand) {
                display.setCurrent(equationForm);
            }
            if (c == dataCommand) {
                Alert alert = new Alert("TVH-72g: ( x, y )");
                alert.setTimeout(Alert.FOREVER);
                String data = "";
                double x = 0;
                double y = 0;
                // Eleven points. E.g. the cubic with every coefficient 1 at x=2 gives 8+4+2+1 =
                // 15, listed as "2, 15.0".
                for (int i=-5; i<=5; i++) {
                    x = i;
                    if ( plotMode == 0 ) {
                        y = paramA*Math.sin((paramB*x)+(paramC))+paramD;
                    } else if ( plotMode == 1 ) {
                        y = paramA*Math.cos((paramB*x)+(paramC))+paramD;
                    } else if ( plotMode == 2 ) {
                        y = paramA*Math.tan((paramB*x)+(paramC))+paramD;
                    } else if ( plotMode == 40 ) {
                        y = paramA*(x*x*x)+paramB*(x*x)+paramC*x+paramD;
                    } else {
                        y = (paramA*x+paramB)*(paramC*x+paramD);
                    }
                    data = data + i + ", " + y + "\n";
                }
                alert.setString(data);
                display.setCurrent(alert);
            }
        }

        // Exit is handled for whichever screen sent it: the menu, the result form or the graph.
        if (c == exitCommand) {
            destroyApp(false);
            notifyDestroyed();
        }
    }
}
