/*
 * Starts one DeadLeaves_Generator sketch for the whole class in a temporary sketch folder, then
 * checks it by sending synthetic mouse events to the control window's canvas and key events to the
 * sketch, both on the AWT event thread. The sketch, its control frame and the folder are static
 * and shared, so each test sees whatever state earlier tests left, and several tests put toggles
 * back afterwards. Exports land in the folder and are deleted after each test, so export() can
 * wait for exactly one matching file. waitFor() polls for results that the sketch produces on its
 * own animation thread.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import processing.core.PApplet;

/** Drives the sketch through its canvas and its control window, at the positions that setup() gives the controls. */
public class DeadLeavesGeneratorTest {
  /**
   * Passed to the sketch as its sketch folder, so exports are written here; deleteOnExit can
   * remove a directory only if it is empty at exit, and removeExports empties it after each test.
   */
  static File folder;
  static DeadLeaves_Generator sketch;
  static Frame controls;
  static int shapesAtStart;

  @BeforeClass
  public static void start() throws Exception {
    // runSketch returns before setup has run, so waiting for the first frame is what makes objList
    // and the control frame ready to read.
    folder = Files.createTempDirectory("deadleaves").toFile();
    folder.deleteOnExit();
    sketch = new DeadLeaves_Generator();
    PApplet.runSketch(new String[] { PApplet.ARGS_SKETCH_FOLDER + "=" + folder, "DeadLeaves_Generator" }, sketch);
    waitFor(() -> sketch.frameCount > 0);
    shapesAtStart = sketch.objList.size();
    // The control frame is found by its title among all open frames; if no title matches, controls
    // stays null and every test that uses it fails.
    for (Frame f : Frame.getFrames()) {
      if ("Paramètres DeadLeaves".equals(f.getTitle())) {
        controls = f;
      }
    }
  }

  @After
  public void removeExports() {
    // Also called in the middle of exportPdfButtonAndSpaceKey, so that the second export is the
    // only file there.
    for (File f : folder.listFiles()) {
      f.delete();
    }
  }

  static void waitFor(BooleanSupplier condition) throws InterruptedException {
    // Up to 200 polls of 50 ms each, about ten seconds, after which the final assert fails the
    // test instead of letting it hang.
    for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
      Thread.sleep(50);
    }
    assertTrue(condition.getAsBoolean());
  }

  static void mouse(int id, int x, int y) throws Exception {
    // Component 0 is the canvas that the control window adds to its frame, so x and y are canvas
    // coordinates; invokeAndWait means the controller has already changed the sketch when this
    // returns.
    Component c = controls.getComponent(0);
    EventQueue.invokeAndWait(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1)));
  }

  static void press(int x, int y) throws Exception {
    mouse(MouseEvent.MOUSE_PRESSED, x, y);
  }

  static void key(char k) throws Exception {
    EventQueue.invokeAndWait(() -> sketch.dispatchEvent(new KeyEvent(sketch, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.getExtendedKeyCodeForChar(k), k)));
  }

  @SuppressWarnings("unchecked")
  static List<DeadLeaves_Generator.Forme> shapes() {
    // A snapshot, so later changes to objList cannot alter a list that a test has already taken
    // for comparison.
    return new ArrayList<>(sketch.objList);
  }

  static void assertAll(Predicate<DeadLeaves_Generator.Forme> rule) {
    assertTrue(shapes().stream().allMatch(rule));
  }

  static File export(String suffix) throws InterruptedException {
    // Counts only deadLeaves- files with the suffix; the file returned is then the first one with
    // that suffix.
    waitFor(() -> folder.list((d, n) -> n.startsWith("deadLeaves-") && n.endsWith(suffix)).length == 1);
    return folder.listFiles((d, n) -> n.endsWith(suffix))[0];
  }

  static void assertPdf(File pdf) throws Exception {
    // Waits for the trailing %%EOF because the sketch may still be writing the file; readAll gives
    // an empty array on a read error, so polling continues instead of throwing.
    waitFor(() -> new String(readAll(pdf)).trim().endsWith("%%EOF"));
    assertTrue(new String(readAll(pdf)).startsWith("%PDF-"));
  }

  static byte[] readAll(File f) {
    try {
      return Files.readAllBytes(f.toPath());
    } catch (java.io.IOException e) {
      return new byte[0];
    }
  }

  static float[] positions() {
    List<DeadLeaves_Generator.Forme> l = shapes();
    // Flattens the shapes into x,y pairs, e.g. shapes at (1,2) and (3,4) give {1,2,3,4}, so
    // Arrays.equals detects a move of any shape.
    float[] p = new float[2 * l.size()];
    for (int i = 0; i < l.size(); i++) {
      p[2 * i] = l.get(i).x;
      p[2 * i + 1] = l.get(i).y;
    }
    return p;
  }

  static void assertMovedInside(float[] before, int w, int h) throws InterruptedException {
    waitFor(() -> !Arrays.equals(before, positions()));
    // Each shape must lie in [0,w) by [0,h) once any coordinate has changed.
    assertAll(f -> f.x >= 0 && f.x < w && f.y >= 0 && f.y < h);
  }

  @Test
  public void startsWith512ShapesAndTheControlWindow() {
    assertEquals(512, shapesAtStart);
    assertTrue(controls.isVisible());
  }

  @Test
  public void objectsSliderShrinksAndGrowsTheList() throws Exception {
    List<DeadLeaves_Generator.Forme> before = shapes();
    press(55, 25);
    int fewer = sketch.objList.size();
    assertEquals(sketch.nbObj, fewer);
    assertTrue(fewer > 0 && fewer < before.size());
    // The shrunken list must be exactly the first shapes of the old one, not a new draw.
    assertEquals(before.subList(0, fewer), shapes());
    mouse(MouseEvent.MOUSE_DRAGGED, 300, 25);
    assertEquals(sketch.nbObj, sketch.objList.size());
    assertTrue(sketch.objList.size() > before.size());
  }

  @Test
  public void sizeRangeAndExponentialRedrawSizes() throws Exception {
    press(88, 45);
    press(157, 45);
    // The bounds leave one unit of slack around the range that the two presses select.
    assertAll(f -> f.w >= 99 && f.w <= 201 && f.h >= 99 && f.h <= 201);
    List<Float> widths = shapes().stream().map(f -> f.w).toList();
    press(105, 145);
    // The toggle at (105,145) flips exponential, so this asserts that it was on before the press;
    // the second press turns it back on for later tests.
    assertFalse(sketch.exponential);
    assertNotEquals(widths, shapes().stream().map(f -> f.w).toList());
    assertAll(f -> f.w >= 99 && f.w <= 201 && f.h >= 99 && f.h <= 201);
    press(105, 145);
    assertTrue(sketch.exponential);
  }

  @Test
  public void rotationRangeRedrawsRotations() throws Exception {
    press(210, 65);
    press(146, 65);
    // As with sizes, one unit of slack around the range that the two presses give.
    assertAll(f -> f.r >= -101 && f.r <= 31);
  }

  @Test
  public void typeRadioChangesEveryShape() throws Exception {
    press(25, 165);
    assertAll(f -> f.t == DeadLeaves_Generator.Forme.STAR);
    press(25, 95);
    assertAll(f -> f.t == DeadLeaves_Generator.Forme.ELLIPSE);
  }

  @Test
  public void colourRangesRedrawEachChannel() throws Exception {
    // hue 10..141, saturation 41..151, brightness 70..170, opacity 100..180: each pair differs at both ends
    int[][] px = { { 226, 303 }, { 244, 309 }, { 261, 320 }, { 279, 326 } };
    for (int i = 0; i < 4; i++) {
      // Rows start at y=95 and are 20 pixels apart, one per channel.
      press(px[i][0], 95 + 20 * i);
      press(px[i][1], 95 + 20 * i);
    }
    assertAll(f -> f.ch >= 10 && f.ch <= 142 && f.cs >= 40 && f.cs <= 152
        && f.cb >= 69 && f.cb <= 171 && f.ca >= 100 && f.ca <= 181);
  }

  @Test
  public void backgroundSeamlessAndSortedTogglesFlipAndRedraw() throws Exception {
    int[] xs = { 105, 165, 165 };
    int[] ys = { 95, 95, 145 };
    List<BooleanSupplier> fields = List.of(() -> sketch.background, () -> sketch.seamless, () -> sketch.sorted);
    for (int i = 0; i < 3; i++) {
      boolean was = fields.get(i).getAsBoolean();
      int frames = sketch.frameCount;
      press(xs[i], ys[i]);
      assertEquals(!was, fields.get(i).getAsBoolean());
      // Waiting for a later frame shows that the change leads to a redraw; the second press
      // restores the flag for the tests that follow.
      waitFor(() -> sketch.frameCount > frames);
      press(xs[i], ys[i]);
    }
  }

  @Test
  public void randomizeButtonKeyAndResizeMoveShapesInsideTheCanvas() throws Exception {
    float[] before = positions();
    press(30, 195);
    assertMovedInside(before, sketch.width, sketch.height);
    before = positions();
    key('r');
    assertMovedInside(before, sketch.width, sketch.height);
    before = positions();
    Insets in = sketch.frame.getInsets();
    // The insets are added so that the area inside the frame, not the frame itself, becomes 400 by
    // 300.
    EventQueue.invokeAndWait(() -> sketch.frame.setSize(400 + in.left + in.right, 300 + in.top + in.bottom));
    assertMovedInside(before, 400, 300);
  }

  @Test
  public void exportPngWritesTheCanvas() throws Exception {
    press(130, 195);
    BufferedImage png = ImageIO.read(export(".png"));
    assertEquals(sketch.width, png.getWidth());
    assertEquals(sketch.height, png.getHeight());
  }

  @Test
  public void exportPdfButtonAndSpaceKey() throws Exception {
    press(230, 195);
    assertPdf(export(".pdf"));
    removeExports();
    key(' ');
    assertPdf(export(".pdf"));
    // The space key writes a PNG along with the PDF.
    assertTrue(ImageIO.read(export(".png")) != null);
  }

  @Test
  public void keyIHidesThenShowsTheControls() throws Exception {
    key('i');
    assertFalse(controls.isVisible());
    key('i');
    assertTrue(controls.isVisible());
  }

  @Test
  public void randomFnIsExponentialOrUniformWithinBounds() {
    float[] means = new float[2];
    for (int e = 0; e < 2; e++) {
      // Runs on the test thread while the sketch keeps animating; exponential is set back to true
      // afterwards because the sketch is shared.
      sketch.exponential = e == 0;
      for (int i = 0; i < 2000; i++) {
        float v = sketch.randomFn(0, 256);
        assertTrue(v >= 0 && v <= 256);
        means[e] += v / 2000;
      }
    }
    sketch.exponential = true;
    // A uniform draw on [0,256] has a mean near 128, so the exponential mode must fall clearly
    // lower, under 80.
    assertTrue(means[0] < 80 && means[1] > 100);
  }

  @Test
  public void compareToSortsLargestFirstBySmallerSide() {
    // The smaller of the fourth and fifth arguments is 40, 20 and 5, so sorting largest first
    // gives big, mid, thin.
    DeadLeaves_Generator.Forme big = sketch.new Forme(1, 0, 0, 50, 40, 0, 0);
    DeadLeaves_Generator.Forme mid = sketch.new Forme(1, 0, 0, 20, 30, 0, 0);
    DeadLeaves_Generator.Forme thin = sketch.new Forme(1, 0, 0, 200, 5, 0, 0);
    List<DeadLeaves_Generator.Forme> l = new ArrayList<>(List.of(thin, mid, big));
    Collections.sort(l);
    assertEquals(List.of(big, mid, thin), l);
  }

  @Test
  public void dateStampIsDateThenTimeThenMillis() {
    String stamp = sketch.date();
    Matcher m = Pattern.compile("(\\d{8})(\\d{1,6})-(\\d+)").matcher(stamp);
    assertTrue(stamp, m.matches());
    assertEquals(LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE), m.group(1));
    int t = Integer.parseInt(m.group(2));
    // The time part has no padding, so it is read as hhmmss from the right, e.g. 93005 gives
    // 9*3600 + 30*60 + 5 = 33605 seconds, which must be within two seconds of now.
    assertTrue(Math.abs(LocalTime.now().toSecondOfDay() - (t / 10000 * 3600 + t / 100 % 100 * 60 + t % 100)) <= 2);
    assertTrue(Integer.parseInt(m.group(3)) <= sketch.millis());
  }

  @Test
  public void updateObjNumberKeepsTheListWhenUnchanged() {
    synchronized (sketch) {
      // With nbObj already equal to the list size, updateObjNumber has nothing to add or remove,
      // so the same shapes must remain in the same order.
      sketch.nbObj = sketch.objList.size();
      List<DeadLeaves_Generator.Forme> before = shapes();
      sketch.updateObjNumber();
      assertEquals(before, shapes());
    }
  }
}
