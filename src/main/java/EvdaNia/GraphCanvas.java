/*
 * Plots one curve picked by a mode index (0–2 for sin, cos and tan, 40 for a cubic, anything else
 * for a product of two linear factors), using four coefficients fixed when the canvas is built.
 * paint fills the clip, draws dotted axes through the centre, writes the formula as text at the
 * top, then traces the curve from x=-5 to x=5 in 0.1 steps as joined straight segments. keyPressed
 * changes xAxis, yAxis and status between two zoom levels and repaints, so the next paint uses the
 * new scale.
 */
package EvdaNia;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class GraphCanvas extends Canvas {

    /**
     * Coefficients A to D of the chosen formula; their role depends on formulaIndex, e.g.
     * amplitude, frequency, phase and offset in the trig form.
     */
    double a = 0;
    double b = 0;
    double c = 0;
    double d = 0;

    //formula to plot
    int formulaIndex = 40;
    /**
     * Units the clip width is split into to get pixels per unit: 10 normally, 30 when zoomed out.
     * Both are ints, so the scale below is truncated.
     */
    int xAxis = 10;
    int yAxis = 10;
    /**
     * Text drawn near the bottom edge; while empty nothing is drawn there.
     */
    String status = "";

    /**
     * index must use the same codes GraphingCalculator passes as plotMode: 0, 1 and 2 for trig, 40
     * for the cubic, 41 for the product.
     */
    public GraphCanvas(int index, double A, double B, double C, double D) {
        a = A;
        b = B;
        c = C;
        d = D;
        formulaIndex = index;
    }

    protected final void paint(Graphics g) {
        //get graphics context
        int gCX = g.getClipX();
        int gCY = g.getClipY();
        int gCW = g.getClipWidth();
        int gCH = g.getClipHeight();

        //paint background
        g.setColor(0x7e9e95);
        g.fillRect(gCX, gCY, gCW, gCH);

        //paint line
        g.setColor(0x284335);
        g.setStrokeStyle(Graphics.DOTTED);

        // Axes run through the centre of the clip and start at 0, not at the clip origin.
        g.drawLine(gCW/2, 0, gCW/2, gCH);
        g.drawLine(0, gCH/2, gCW, gCH/2);

        //reset to SOLID
        g.setStrokeStyle(Graphics.SOLID);

        // Absolute values are used because every branch below writes the sign itself.
        String aa = Math.abs(a) + "";
        String bb = Math.abs(b) + "";
        String cc = Math.abs(c) + "";
        String dd = Math.abs(d) + "";

        //remove .0
        if (aa.indexOf(".0") == (aa.length() - 2)) {
            aa = aa.substring(0, aa.indexOf(".0"));
        }
        if (bb.indexOf(".0") == (bb.length() - 2)) {
            bb = bb.substring(0, bb.indexOf(".0"));
        }
        if (cc.indexOf(".0") == (cc.length() - 2)) {
            cc = cc.substring(0, cc.indexOf(".0"));
        }
        if (dd.indexOf(".0") == (dd.length() - 2)) {
            dd = dd.substring(0, dd.indexOf(".0"));
        }

        //variables for outputting formula
        String formula = "y=";
        String[] trigonometrics = { "sin", "cos", "tan" };

        //formula: y=Ax^3+Bx^2+Cx+D
        if (formulaIndex == 40) {
            //Ax^3
            if (a == 1) {
                formula = formula + "+" + "x\u00b3";
            } else if (a == -1) {
                formula = formula + "-" + "x\u00b3";
            } else if (a > 0) {
                formula = formula + "+" + aa + "x\u00b3";
            } else if (a < 0) {
                formula = formula + "-" + aa + "x\u00b3";
            }

            //Bx^2
            if (b == 1) {
                formula = formula + "+" + "x\u00b2";
            } else if (b == -1) {
                formula = formula + "-" + "x\u00b2";
            } else if (b > 0) {
                formula = formula + "+" + bb + "x\u00b2";
            } else if (b < 0) {
                formula = formula + "-" + bb + "x\u00b2";
            }

            //Cx
            if (c == 1) {
                formula = formula + "+" + "x";
            } else if (c == -1) {
                formula = formula + "-" + "x";
            } else if (c > 0) {
                formula = formula + "+" + cc + "x";
            } else if (c < 0) {
                formula = formula + "-" + cc + "x";
            }

            if (d > 0) {
                formula = formula + "+" + dd;
            } else if (d < 0) {
                formula = formula + "-" + dd;
            }
        }

        //formula: (Ax+B)(Cx+D)
        else if (formulaIndex == 41) {
            //(Ax+B)
            if (a == 1) {
                formula = formula + "(" + "x";
            } else if (a == -1) {
                formula = formula + "(" + "-" + "x";
            } else if (a > 0) {
                formula = formula + "(" + aa + "x";
            } else if (a < 0) {
                formula = formula + "(" + "-" + aa + "x";
            }

            // With A zero and B not, only the bracket is opened, so a=0, b=3 gives "(+3)".
            if (a == 0 && b != 0) {
                formula = formula + "(";
            }

            if (b > 0) {
                formula = formula + "+" + bb + ")";
            } else if (b < 0) {
                formula = formula + "-" + bb + ")";
            } else if (a != 0 && b == 0) {
                formula = formula + ")";
            }

            // When both A and B are 0, no bracket was opened and the factor is written as 0.
            if (a == 0 && b == 0) {
                formula = formula + "0";
            }

            //(Cx+D)
            if (c == 1) {
                formula = formula + "(" + "x";
            } else if (c == -1) {
                formula = formula + "(" + "-" + "x";
            } else if (c > 0) {
                formula = formula + "(" + cc + "x";
            } else if (c < 0) {
                formula = formula + "(" + "-" + cc + "x";
            }

            if (c == 0 && d != 0) {
                formula = formula + "(";
            }

            if (d > 0) {
                formula = formula + "+" + dd + ")";
            } else if (d < 0) {
                formula = formula + "-" + dd + ")";
            }

            // Mirrors the first factor: C nonzero and D zero closes "(Cx" as "(Cx)".
            if (c != 0 && d == 0) {
                formula = formula + ")";
            }

            if (c == 0 && d == 0) {
                formula = formula + "0";
            }
        }

        //formula: y=AFn(Bx+C)+D
        else {
            //A
            if (a != 0) {
                if (a == 1) {
                    formula = formula + "+" + trigonometrics[formulaIndex] + "(";
                } else if (a == -1) {
                    formula = formula + "-" + trigonometrics[formulaIndex] + "(";
                } else if (a > 0) {
                    formula = formula + "+" + aa + trigonometrics[formulaIndex] + "(";
                } else if (a < 0) {
                    formula = formula + "-" + aa + trigonometrics[formulaIndex] + "(";
                }

                //Bx
                if (b == 1) {
                    formula = formula + "x";
                } else if (b == -1) {
                    formula = formula + "-" + "x";
                } else if (b > 0) {
                    formula = formula + bb + "x";
                } else if (b < 0) {
                    formula = formula + "-" + bb + "x";
                }

                //C
                if (c == 1) {
                    formula = formula + "+" + cc;
                } else if (c > 0) {
                    formula = formula + "+" + cc;
                } else if (c < 0) {
                    formula = formula + "-" + cc;
                }
                formula = formula + ")";
            }

            if (d > 0) {
                formula = formula + "+" + dd;
            } else if (d < 0) {
                formula = formula + "-" + dd;
            }
        }

        //get rid of unnecessary "+" sign
        if (formula.indexOf("+") == 2)
            formula = "y=" + formula.substring(3, formula.length());

        //paint formula
        g.setFont(Font.getFont(Font.FACE_MONOSPACE,
            Font.STYLE_BOLD, Font.SIZE_MEDIUM));
        // Anchor 0 is treated as TOP|LEFT, so the text starts 4 px right and 1 px down from the
        // canvas corner.
        g.drawString(formula, 4, 1, 0);

        //paint status info at bottom
        if (status != "") {
            // Drawn 18 px above the bottom of the clip.
            g.drawString(status, 4, gCH-18, 0);
        }

        //reset font
        g.setFont(Font.getFont(Font.FACE_MONOSPACE,
            Font.STYLE_PLAIN, Font.SIZE_MEDIUM));

        //horizontal scale, pixels per unit
        int xScale = Math.abs(gCW/xAxis);

        //vertical scale, pixels per unit
        int yScale = Math.abs(gCW/yAxis);

        //initialize X starting point as -5
        double x0 = -5;
        // First point of the curve, at x=-5.
        double fx0 = 0.0;

        //starting point for calculated y
        if (formulaIndex == 0) {
            fx0 = a*Math.sin((b*x0)+(c))+d;
        } else if (formulaIndex == 1) {
            fx0 = a*Math.cos((b*x0)+(c))+d;
        } else if (formulaIndex == 2) {
            fx0 = a*Math.tan((b*x0)+(c))+d;
        } else if (formulaIndex == 40) {
            fx0 = a*(x0*x0*x0)+b*(x0*x0)+c*x0+d;
        } else {
            fx0 = (a*x0+b)*(c*x0+d);
        }
        // Negated because screen y grows downward, so positive values plot above the horizontal
        // axis.
        fx0 = -fx0;

        double x1 = -4.9;
        double fx1 = 0;

        // Each pass computes the value at x1 and joins it to the previous point; x1 grows by 0.1
        // from -4.9, giving about 100 segments.
        while ( x1 <= 5 ) {
            if (formulaIndex == 0) {
                fx1 = a*Math.sin((b*x1)+(c))+d;
            } else if (formulaIndex == 1) {
                fx1 = a*Math.cos((b*x1)+(c))+d;
            } else if (formulaIndex == 2) {
                fx1 = a*Math.tan((b*x1)+(c))+d;
            } else if (formulaIndex == 40) {
                fx1 = a*(x1*x1*x1)+b*(x1*x1)+c*x1+d;
            } else {
                fx1 = (a*x1+b)*(c*x1+d);
            }
            fx1 = -fx1;

            //convert real x0 to X0, X0 relative to Y-axis to paint
            int X0 = (int)(x0*xScale + gCW/2);
            int X1 = (int)(x1*xScale + gCW/2);
            int Fx0 = (int)(fx0*yScale + gCH/2);
            int Fx1 = (int)(fx1*yScale + gCH/2);

            //plot graph, with Y-axis as the centralized y
            g.drawLine(X0, Fx0, X1, Fx1);

            //store value into fx0 before looping again
            fx0 = fx1;
            x0 = x1;
            x1 = x0 + 0.1;
        }
    }

    /**
     * UP zooms out only from the normal scale and DOWN restores it only when zoomed out; other
     * actions change nothing, but the canvas is still repainted.
     */
    public final void keyPressed(int keyCode) {
        int gameaction = getGameAction(keyCode);
        switch (gameaction) {
            case Canvas.UP: {
                if (yAxis == 10) {
                    xAxis = 30;
                    yAxis = 30;
                    status = "[Zoom-out]";
                }
            } break;
            case Canvas.DOWN: {
                if (yAxis == 30) {
                    xAxis = 10;
                    yAxis = 10;
                    status = "";
                }
            } break;
            //discard other actions
            default: break;
        }
        repaint();
    }
}
