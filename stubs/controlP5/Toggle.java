/* Stand-in for the controlP5 GUI library: a box that is on or off. */
package controlP5;

import java.awt.Color;
import java.awt.Graphics;

public class Toggle extends Controller {
  Toggle(ControlP5 cp5, String name, int x, int y, int w, int h) {
    super(cp5, name, 0, x, y, w, h);
  }

  void press(int mx, int my) {
    change(value == 0 ? 1 : 0);
  }

  void draw(Graphics g) {
    g.setColor(value != 0 ? FORE : BACK);
    g.fillRect(x, y, w, h);
    g.setColor(Color.WHITE);
    g.drawString(caption, x, y + h + 12);
  }
}
