/* Stand-in for the controlP5 GUI library: what every controller of the control window shares. */
package controlP5;

import java.awt.Color;
import java.awt.Graphics;

public abstract class Controller {
  static final Color BACK = new Color(0, 45, 90);
  static final Color FORE = new Color(0, 116, 217);
  final ControlP5 cp5;
  final String name;
  final int x, y, w, h;
  String caption;
  /** The value shown, first read from the linked field of the sketch if there is one. */
  float value;
  ControlWindow window;

  Controller(ControlP5 cp5, String name, float value, int x, int y, int w, int h) {
    this.cp5 = cp5;
    this.name = name;
    this.caption = name;
    this.value = cp5.read(name, value);
    this.x = x;
    this.y = y;
    this.w = w;
    this.h = h;
  }

  public String name() {
    return name;
  }

  public void setCaptionLabel(String caption) {
    this.caption = caption;
    repaint();
  }

  public void moveTo(ControlWindow window) {
    this.window = window;
    window.controllers.add(this);
    repaint();
  }

  void repaint() {
    if (window != null) {
      window.canvas.repaint();
    }
  }

  boolean contains(int mx, int my) {
    return mx >= x && mx < x + w && my >= y && my < y + h;
  }

  abstract void press(int mx, int my);

  void drag(int mx, int my) {
  }

  abstract void draw(Graphics g);

  /** A change made by the user: shows it and passes it to the sketch. */
  void change(float value) {
    this.value = value;
    repaint();
    cp5.changed(this);
  }
}
