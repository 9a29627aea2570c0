/*
 * Stand-in for the controlP5 GUI library, which no registry here serves. It holds only what
 * DeadLeaves_Generator calls: it creates the controllers and links each one to the sketch field
 * or method that has its name.
 */
package controlP5;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import processing.core.PApplet;

public class ControlP5 {
  final PApplet sketch;

  public ControlP5(PApplet sketch) {
    this.sketch = sketch;
  }

  /** Nothing to switch: the stand-in draws controllers only in their control window, never on the sketch. */
  public void setAutoDraw(boolean autoDraw) {
  }

  public ControlWindow addControlWindow(String name, int x, int y, int w, int h) {
    return new ControlWindow(x, y, w, h);
  }

  public Slider addSlider(String name, float min, float max, int x, int y, int w, int h) {
    return new Slider(this, name, min, max, x, y, w, h);
  }

  public Range addRange(String name, float min, float max, float low, float high, int x, int y, int w, int h) {
    return new Range(this, name, min, max, low, high, x, y, w, h);
  }

  public Radio addRadio(String name, int x, int y) {
    return new Radio(this, name, x, y);
  }

  public Toggle addToggle(String name, int x, int y, int w, int h) {
    return new Toggle(this, name, x, y, w, h);
  }

  public Button addButton(String name, float value, int x, int y, int w, int h) {
    return new Button(this, name, value, x, y, w, h);
  }

  /** The field that the sketch class itself declares under this name, or null. */
  Field field(String name) {
    try {
      Field f = sketch.getClass().getDeclaredField(name);
      f.setAccessible(true);
      return f;
    } catch (NoSuchFieldException e) {
      return null;
    }
  }

  /** The value of the linked field, or the given one when there is no such field. */
  float read(String name, float otherwise) {
    Field f = field(name);
    try {
      return f == null ? otherwise : f.getType() == boolean.class ? (f.getBoolean(sketch) ? 1 : 0) : f.getFloat(sketch);
    } catch (IllegalAccessException e) {
      throw new IllegalStateException(e);
    }
  }

  /** After a user's change: writes the linked field or calls the linked method, then the sketch's controlEvent(). */
  void changed(Controller c) {
    Class<?> k = sketch.getClass();
    Field f = field(c.name);
    try {
      if (f != null && f.getType() == boolean.class) {
        f.setBoolean(sketch, c.value != 0);
      } else if (f != null) {
        f.setInt(sketch, (int) c.value);
      } else {
        for (Method m : k.getDeclaredMethods()) {
          if (m.getName().equals(c.name) && m.getParameterCount() == 0) {
            m.invoke(sketch);
          }
        }
      }
      k.getDeclaredMethod("controlEvent", ControlEvent.class).invoke(sketch, new ControlEvent(c));
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }
}
