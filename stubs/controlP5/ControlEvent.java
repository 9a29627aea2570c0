/* Stand-in for the controlP5 GUI library: the event that the sketch's controlEvent() receives. */
package controlP5;

public class ControlEvent {
  final Controller controller;

  ControlEvent(Controller controller) {
    this.controller = controller;
  }

  public Controller controller() {
    return controller;
  }
}
