/* Stand-in for the controlP5 GUI library: a top-level window that draws and works its controllers. */
package controlP5;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ControlWindow {
  final Frame frame = new Frame();
  final List<Controller> controllers = new CopyOnWriteArrayList<>();
  Controller active;
  final Canvas canvas = new Canvas() {
    public void paint(Graphics g) {
      for (Controller c : controllers) {
        c.draw(g);
      }
    }
  };

  ControlWindow(int x, int y, int w, int h) {
    MouseAdapter mouse = new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        active = null;
        for (Controller c : controllers) {
          if (c.contains(e.getX(), e.getY())) {
            active = c;
          }
        }
        if (active != null) {
          active.press(e.getX(), e.getY());
        }
      }

      public void mouseDragged(MouseEvent e) {
        if (active != null) {
          active.drag(e.getX(), e.getY());
        }
      }
    };
    canvas.addMouseListener(mouse);
    canvas.addMouseMotionListener(mouse);
    canvas.setPreferredSize(new Dimension(w, h));
    canvas.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 10));
    frame.add(canvas);
    frame.setLocation(x, y);
    frame.setResizable(false);
    frame.pack();
    frame.setVisible(true);
  }

  /** Nothing to hide: the stand-in never shows the mouse coordinates. */
  public void hideCoordinates() {
  }

  public void setBackground(int colour) {
    canvas.setBackground(new Color(colour));
  }

  public void setTitle(String title) {
    frame.setTitle(title);
  }

  public boolean isVisible() {
    return frame.isVisible();
  }

  public void hide() {
    frame.setVisible(false);
  }

  public void show() {
    frame.setVisible(true);
  }
}
