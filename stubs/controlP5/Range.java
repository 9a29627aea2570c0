/* Stand-in for the controlP5 GUI library: a slider with a low and a high handle. */
package controlP5;

import java.awt.Graphics;

public class Range extends Slider {
  float low, high;

  Range(ControlP5 cp5, String name, float min, float max, float low, float high, int x, int y, int w, int h) {
    super(cp5, name, min, max, x, y, w, h);
    this.low = low;
    this.high = high;
  }

  public float lowValue() {
    return low;
  }

  public float highValue() {
    return high;
  }

  /** Moves the nearer handle, so low stays at or below high. */
  void press(int mx, int my) {
    float v = valueAt(mx);
    if (v < low || Math.abs(v - low) < Math.abs(v - high)) {
      low = v;
    } else {
      high = v;
    }
    change(v);
  }

  void draw(Graphics g) {
    bar(g, low, high, Math.round(low) + " - " + Math.round(high));
  }
}
