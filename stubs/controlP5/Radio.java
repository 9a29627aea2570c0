/* Stand-in for the controlP5 GUI library: items stacked under the radio's position, one selected at a time. */
package controlP5;

import java.awt.Color;
import java.awt.Graphics;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Radio extends Controller {
  static final int ITEM = 14;
  record Item(String label, float value) {
  }
  final List<Item> items = new CopyOnWriteArrayList<>();

  Radio(ControlP5 cp5, String name, int x, int y) {
    super(cp5, name, 0, x, y, 80, 0);
  }

  public void add(String label, float value) {
    items.add(new Item(label, value));
    repaint();
  }

  boolean contains(int mx, int my) {
    return mx >= x && mx < x + w && my >= y && my < y + ITEM * items.size();
  }

  void press(int mx, int my) {
    change(items.get((my - y) / ITEM).value);
  }

  void draw(Graphics g) {
    g.setColor(Color.WHITE);
    g.drawString(caption, x, y - 3);
    for (int i = 0; i < items.size(); i++) {
      Item item = items.get(i);
      g.setColor(item.value == value ? FORE : BACK);
      g.fillRect(x, y + i * ITEM, 10, 10);
      g.setColor(Color.WHITE);
      g.drawString(item.label, x + 14, y + i * ITEM + 10);
    }
  }
}
