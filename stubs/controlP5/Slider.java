/* Stand-in for the controlP5 GUI library: a horizontal slider between min and max. */
package controlP5;

import java.awt.Color;
import java.awt.Graphics;

public class Slider extends Controller {
  final float min, max;

  Slider(ControlP5 cp5, String name, float min, float max, int x, int y, int w, int h) {
    super(cp5, name, min, x, y, w, h);
    this.min = min;
    this.max = max;
  }

  float valueAt(int mx) {
    return min + Math.max(0, Math.min(1, (mx - x) / (float) w)) * (max - min);
  }

  void press(int mx, int my) {
    change(valueAt(mx));
  }

  void drag(int mx, int my) {
    press(mx, my);
  }

  void draw(Graphics g) {
    bar(g, min, value, String.valueOf((int) value));
  }

  /** The bar, filled from one value to another, with a text on it and the caption on its right. */
  void bar(Graphics g, float from, float to, String text) {
    int left = Math.round((from - min) / (max - min) * w);
    g.setColor(BACK);
    g.fillRect(x, y, w, h);
    g.setColor(FORE);
    g.fillRect(x + left, y, Math.round((to - min) / (max - min) * w) - left, h);
    g.setColor(Color.WHITE);
    g.drawString(text, x + 2, y + h);
    g.drawString(caption, x + w + 4, y + h);
  }
}
