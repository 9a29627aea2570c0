/* Stand-in for the controlP5 GUI library: a button that calls the sketch method of its name. */
package controlP5;

import java.awt.Color;
import java.awt.Graphics;

public class Button extends Controller {
  Button(ControlP5 cp5, String name, float value, int x, int y, int w, int h) {
    super(cp5, name, value, x, y, w, h);
  }

  void press(int mx, int my) {
    change(value);
  }

  void draw(Graphics g) {
    g.setColor(FORE);
    g.fillRect(x, y, w, h);
    g.setColor(Color.WHITE);
    g.drawString(caption, x + 4, y + h - 5);
  }
}
