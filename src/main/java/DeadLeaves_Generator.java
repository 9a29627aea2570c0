/*
 * Builds a "dead leaves" picture: a list of randomly placed, sized, coloured and rotated shapes
 * that is painted only on demand. setup builds a separate control window whose controllers are
 * named after the fields and methods they drive. It then fills the list and turns off the draw
 * loop. Each controller change arrives in controlEvent, which re-randomizes only the matching
 * property of every shape and then calls redraw. Resizing the frame or pressing randomize scatters
 * the positions again. draw can paint the shapes largest-first, can tile them for seamless output,
 * and wraps the frame in PDF recording when an export is pending.
 */
import controlP5.ControlEvent;
import controlP5.ControlP5;
import controlP5.ControlWindow;
import controlP5.Radio;
import controlP5.Range;
import controlP5.Slider;

import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import processing.core.PApplet;

public class DeadLeaves_Generator extends PApplet {
    ControlP5 controlP5;
    ControlWindow controlWindow;
    boolean background = true;
    boolean exponential = true;
    boolean seamless = true;
    boolean sorted = true;
    boolean doSavePDF = false;
    /**
     * Target shape count, kept by the "nbObj" slider in 0..2048; updateObjNumber brings objList to
     * this length.
     */
    int nbObj = 512 ;
    /**
     * Holds a Forme constant chosen by the radio; while still 0 it draws points through the
     * default case of Forme.draw.
     */
    int type ;
    /**
     * Holds Forme instances; draw and controlEvent are synchronized so a control change cannot
     * edit it while it is being painted.
     */
    ArrayList objList;
    Range sizeRange ;
    Range rotRange ;
    Range hueRange ;
    Range satRange ;
    Range briRange ;
    Range opaRange ;

    public void setup(){
      // With no loop, draw runs once per redraw() call, so every change must end in redraw to
      // become visible.
      noLoop();
      size(600,600);
      frame.setResizable(true);

      frame.addComponentListener(new ComponentAdapter() {
        public void componentResized(ComponentEvent e) {
          if (e.getSource() == frame) {
            Rectangle FrameRect = frame.getBounds();
            Insets FrameInsets  = frame.getInsets();
            // Inner drawing size is the frame bounds minus the window borders.
            int w = FrameRect.width  - FrameInsets.left - FrameInsets.right;
            int h = FrameRect.height - FrameInsets.top  - FrameInsets.bottom;
            println("resize frame : " + w + " x " + h );
            randomize(w,h) ;
            }
          }
        });
        
      objList = new ArrayList(nbObj);
      controlP5 = new ControlP5(this);
      // Controllers are drawn only in their own window, so they stay out of the picture and its
      // exports.
      controlP5.setAutoDraw(false);
      controlWindow = controlP5.addControlWindow("controlP5window",50,50,450,220);
      controlWindow.hideCoordinates();
      controlWindow.setBackground(color(40));
      controlWindow.setTitle("Paramètres DeadLeaves");

      // Arguments are name, min, max, start value, x, y, width and height; "nbObj" ties the slider
      // to the field.
      Slider _sldNbObj = controlP5.addSlider("nbObj",0,2048,20,20,350,10);
      _sldNbObj.setCaptionLabel("# Objects");
      _sldNbObj.moveTo(controlWindow);
      // Range arguments are name, min, max, low, high, x, y, width and height.
      sizeRange = controlP5.addRange("size",0,512,0,256,20,40,350,10);
      sizeRange.moveTo(controlWindow);
      rotRange = controlP5.addRange("rotation",-360,360,-180,180,20,60,350,10);
      rotRange.setCaptionLabel("rotation (deg)");
      rotRange.moveTo(controlWindow);

      Radio _radiType = controlP5.addRadio("type",20,90);
      _radiType.moveTo(controlWindow);
      // Each radio value is a Forme constant, copied into type when selected.
      _radiType.add("Ellipses",Forme.ELLIPSE);
      _radiType.add("Rectangles",Forme.RECT);
      _radiType.add("Circles",Forme.CIRCLE);
      _radiType.add("Squares",Forme.SQUARE);
      _radiType.add("Triangles",Forme.TRIANGLE);
      _radiType.add("Stars",Forme.STAR);

      controlP5.addToggle("background",100,90,20,20).moveTo(controlWindow);
      controlP5.addToggle("seamless",160,90,20,20).moveTo(controlWindow);
      controlP5.addToggle("exponential",100,140,20,20).moveTo(controlWindow);
      controlP5.addToggle("sorted",160,140,20,20).moveTo(controlWindow);

      /* Color settings */
      colorMode(HSB) ;
      hueRange = controlP5.addRange("hue",0,255,0,255,220,90,150,10);
      hueRange.moveTo(controlWindow);
      satRange = controlP5.addRange("saturation",0,255,0,255,220,110,150,10);
      satRange.moveTo(controlWindow);
      briRange = controlP5.addRange("brightness",0,255,0,255,220,130,150,10);
      briRange.moveTo(controlWindow);
      opaRange = controlP5.addRange("opacity",0,255,0,255,220,150,150,10);
      opaRange.moveTo(controlWindow);

      controlP5.addButton("randomize",0,20,190,80,19).moveTo(controlWindow);
      controlP5.addButton("export_PNG",0,120,190,80,19).moveTo(controlWindow);
      controlP5.addButton("export_PDF",0,220,190,80,19).moveTo(controlWindow);

      // init objList with some objects
      for (int i = 0 ; i < nbObj ; i++){
        addForme();
      }
    }

    public synchronized void draw(){
      // Recording starts before the background is cleared so the PDF holds the whole frame.
      beginPDF();
      if (background){
        background(0);
      }
      ArrayList _objList = objList;
      // The sort works on a copy, so objList keeps insertion order and truncation in
      // updateObjNumber still removes the newest shapes.
      if (sorted){
        _objList = new ArrayList(objList);
        Collections.sort(_objList);
      }
      Forme _f;
      Iterator _i = _objList.iterator();
      while(_i.hasNext()) {
        _f  = (Forme) _i.next();
        if (seamless){
          _f.drawSeamless();
        } else {
          _f.draw();
        }
      }
      println("draw " + objList.size() + " objects");
      endPDF();
    }

    /**
     * Width and height are drawn separately, so ellipses and rectangles get independent
     * proportions.
     */
    public void addForme(){
      /* Note : sizes are drawn with randomFn; in exponential mode
        smaller sizes are more likely
      */
      objList.add(new Forme(type,
        random(width),random(height),
        randomFn(sizeRange.lowValue(),sizeRange.highValue()),
        randomFn(sizeRange.lowValue(),sizeRange.highValue()),
        color ( random(hueRange.lowValue(),hueRange.highValue()),
                random(satRange.lowValue(),satRange.highValue()),
                random(briRange.lowValue(),briRange.highValue()),
                random(opaRange.lowValue(),opaRange.highValue())),
        random(rotRange.lowValue(),rotRange.highValue())));
    }

    public void randomize(){
      /* randomize() is called on button press */
      randomize(width,height);
    }
    public void randomize(int _w, int _h){
      updateObjPosition(_w, _h);
      redraw();
    }

    /**
     * Growing appends fresh shapes with the current settings. Shrinking drops the tail: going from
     * 512 to 300 clears indices 300..511.
     */
    public void updateObjNumber(){
      if (nbObj == objList.size() ){   // no need to change
        return ;
      } else if (nbObj >= objList.size() ){  // we need to add objects
        for (int i = objList.size() ; i < nbObj ; i++){
          addForme();
        }
      } else {
        objList.subList(nbObj,objList.size()).clear();
      }
    }
    /**
     * Also runs when "exponential" toggles, because randomFn reads that flag at each call.
     */
    public void updateObjSize(){
      println("begin change size");
      float _min = sizeRange.lowValue();
      float _max = sizeRange.highValue();
      Forme _f;
      Iterator _i = objList.iterator();
      while(_i.hasNext()) {
        _f  = (Forme) _i.next();
        _f.changeSize(randomFn(_min,_max),randomFn(_min,_max));
      }
      println("end change size");
    }
    public void updateObjPosition(float _w, float _h){
      Forme _f;
      Iterator _i = objList.iterator();
      while(_i.hasNext()) {
        _f  = (Forme) _i.next();
        _f.changePosition(random(_w),random(_h));
      }
    }
    public void updateObjType(){
      Forme _f;
      Iterator _i = objList.iterator();
      while(_i.hasNext()) {
        _f  = (Forme) _i.next();
        _f.changeType(type);
      }
    }
    public void updateObjRot(){
      Forme _f;
      Iterator _i = objList.iterator();
      while(_i.hasNext()) {
        _f  = (Forme) _i.next();
        _f.changeRot(random(rotRange.lowValue(),rotRange.highValue()));
      }
    }
    public void updateObjHue(){
      Forme _f;
      Iterator _i = objList.iterator();
      while(_i.hasNext()) {
        _f  = (Forme) _i.next();
        _f.changeHue(random(hueRange.lowValue(),hueRange.highValue()));
      }
    }

    public void updateObjSat(){
      Forme _f;
      Iterator _i = objList.iterator();
      while(_i.hasNext()) {
        _f  = (Forme) _i.next();
        _f.changeSat(random(satRange.lowValue(),satRange.highValue()));
      }
    }

    public void updateObjBri(){
      Forme _f;
      Iterator _i = objList.iterator();
      while(_i.hasNext()) {
        _f  = (Forme) _i.next();
        _f.changeBri(random(briRange.lowValue(),briRange.highValue()));
      }
    }

    public void updateObjOpa(){
      Forme _f;
      Iterator _i = objList.iterator();
      while(_i.hasNext()) {
        _f  = (Forme) _i.next();
        _f.changeOpa(random(opaRange.lowValue(),opaRange.highValue()));
      }
    }

    public void keyPressed() {
      if (key == 'r') {  randomize() ;     }
      if (key == 'i') {  if (controlWindow.isVisible()){controlWindow.hide();}else{controlWindow.show();}   }
      // PNG saves the current frame at once, while the PDF is written on the redraw that
      // export_PDF requests.
      if (key == ' ') {  export_PNG(); export_PDF();    }
    }

    /**
     * Dispatch is by controller name. Export buttons return early because their methods already
     * act, and export_PDF requests its own redraw. The background, seamless and sorted toggles
     * only reach the final redraw.
     */
    public synchronized void controlEvent(ControlEvent theEvent) {
        String controllerName = theEvent.controller().name();
        if ((controllerName.equals("size"))||(controllerName.equals("exponential"))) {
            println("change size");
            updateObjSize();
        }
        else if (controllerName.equals("nbObj")){
            println("change number of objects");
            updateObjNumber();
        }
        else if (controllerName.equals("type")){
            println("change type of objects");
            updateObjType();
        }
        else if (controllerName.equals("hue")){
            updateObjHue();
        }
        else if (controllerName.equals("saturation")){
            updateObjSat();
        }
        else if (controllerName.equals("brightness")){
            updateObjBri();
        }
        else if (controllerName.equals("opacity")){
            updateObjOpa();
        }
        else if (controllerName.equals("rotation")){
            updateObjRot();
        }
        else if ((controllerName.equals("export_PNG"))||(controllerName.equals("export_PDF"))){
          return ;
        }
        redraw();
    }

    public float randomDisp(float _mean, float _variance){
        return random(min(0,_mean-_variance),_mean+_variance) ;
    }
    public float randomFn(float _min, float _max){
      if (exponential){
        return randomExp(_min,_max);
      }else {
        return random(_min,_max);
      }
    }
    /**
     * exp of a uniform value in [-5,0] lies in about 0.0067..1 and crowds toward small values.
     * With min 0, max 256 and exponent -2.5, the result is 0.082*256 ≈ 21, so half the sizes fall
     * under about 21.
     */
    public float randomExp(float _min, float _max){
      return _min+exp(random(-5,0))*(_max-_min); // -5 = plafonnement à 1/exp(5)
    }

    /**
     * Joins yyyymmdd with the time as h*10000+m*100+s, which has no zero padding: 9:05:03 gives
     * 90503. The millis suffix separates saves within the same second.
     */
    public String date(){
      return (Integer.toString(10000*year()+100*month()+day())
            + Integer.toString(10000*hour()+100*minute()+second())
            + "-" + Integer.toString(millis()));
    }

    public void export_PNG(){
      println("export PNG");
      saveFrame("deadLeaves-" + date() + ".png");
    }

    public void export_PDF(){
      println("export PDF");
      // The flag makes the next draw record to PDF; endPDF clears it afterward.
      doSavePDF = true;
      redraw();
    }

    public void beginPDF(){
      if (doSavePDF) {
        beginRecord(PDF, "deadLeaves-"+ date() + ".pdf");
      }
    }

    public void endPDF(){
      if (doSavePDF) {
        endRecord();
        // Clearing the flag limits recording to one draw.
        doSavePDF = false;
      }
    }

    /**
     * Holds one shape's type, centre, size, rotation in degrees and HSB colour channels. The
     * change methods only set fields, and draw renders at the centre, so callers must redraw.
     */
    class Forme implements Comparable {
        static final int POINT = 0;
        static final int RECT = 1;
        static final int TRIANGLE = 2;
        static final int STAR = 3;
        static final int ELLIPSE = 4;
        static final int CIRCLE = 5;
        static final int SQUARE = 6;
        int t;
        float x;
        float y;
        float w;
        float h;
        /**
         * The packed colour is rebuilt from ch, cs, cb and ca at every draw, so the change methods
         * edit only the channels.
         */
        int c;
        float r;
        float ch;  // Hue
        float cs;  // Saturation
        float cb;  // Brightness
        float ca;  // Alpha

        Forme(int t, float x, float y, float w, float h, int c, float r){
            this.t = t;
            this.x = x;
            this.y = y;
            this.w = w;
            this.h = h;
            this.c = c ;
            this.r = r;
            // Channels are read back under the HSB mode set in setup.
            this.ch = hue(c);
            this.cs = saturation(c);
            this.cb = brightness(c);
            this.ca = alpha(c);
        }

        public void draw(){
            pushMatrix() ;
            translate(x, y);
            rotate(radians(r));
            c = color (ch,cs,cb,ca);
            fill(c);
            noStroke();
            switch ( t ){
            // Covers POINT and any unknown type; stroke is set again because noStroke above would
            // hide the point.
            default:
                stroke(c);
                point(0,0);
                break;
            case RECT:
                // Drawn centred on the origin so rotation turns it about its middle.
                rect(-w/2.0f,-h/2.0f,w,h);
                break;
            case TRIANGLE:
                // Equilateral triangle inscribed in a circle of radius w, with 30° offsets. With
                // w=10 the vertices are (0,-10), (8.66,5) and (-8.66,5). Here, as for stars, w is
                // a radius rather than a full width.
                triangle(
                  0.0f,
                  -w,
                  w*cos(TWO_PI*1/12),
                  w*sin(TWO_PI*1/12),
                  -w*cos(TWO_PI*1/12),
                  w*sin(TWO_PI*1/12));
                break;
            case STAR:
                fill(c);
                noStroke();
                // Inner radius is half the outer radius, with five points.
                star(0,0,0.5f*w,w,5);
                break;
            case ELLIPSE :
                ellipse(0,0,w,h);
                break;
            case CIRCLE :
                ellipse(0,0,w,w);
                break;
            case SQUARE :
                rect(-w/2.0f,-w/2.0f,w,w);
                break;
            }
            popMatrix();
      }

      /**
       * Alternates an outer vertex at each step with an inner vertex half a step later, starting
       * straight up at -HALF_PI. Five points give a 72° step and 10 vertices.
       */
      private void star (float x, float y, float radius1, float radius2, int npoints) {
        // angle step in degrees
        float angle = 360.0f / npoints ;
        float halfAngle = angle/2 ;
        beginShape();
        for (float a = 0 ; a < 360 ; a += angle){
          float sx = x + cos(-HALF_PI+radians(a)) * radius2;
          float sy = y + sin(-HALF_PI+radians(a)) * radius2;
          vertex(sx, sy);
          sx = x + cos(-HALF_PI+radians(a+halfAngle)) * radius1;
          sy = y + sin(-HALF_PI+radians(a+halfAngle)) * radius1;
          vertex(sx, sy);
        }
        endShape(CLOSE);
      }

      /**
       * Paints nine copies offset by -width, 0 and +width on both axes, so a shape crossing one
       * edge reappears on the opposite edge. The translations sum to zero, and draw restores its
       * own, so the next shape starts from an unmoved matrix.
       */
      public void drawSeamless(){
        translate(-width,-height);
        draw();
        translate(width,0);
        draw();
        translate(width,0);
        draw();
        translate(-2*width,height);
        draw();
        translate(width,0);
        draw();
        translate(width,0);
        draw();
        translate(-2*width,height);
        draw();
        translate(width,0);
        draw();
        translate(width,0);
        draw();
        translate(-width,-height);
      }

      public void changePosition(float x, float y){
        this.x = x ;
        this.y = y ;
      }

      public void changeSize(float w, float h){
          this.w = w;
          this.h = h ;
      }
      public void changeType(int t){
          this.t = t;
      }
      public void changeHue(float ch){
          this.ch = ch;
      }
      public void changeSat(float cs){
          this.cs = cs;
      }
      public void changeBri(float cb){
          this.cb = cb;
      }
      public void changeOpa(float ca){
          this.ca = ca;
      }
      public void changeRot(float r){
          this.r = r;
      }

      /**
       * The sort key is the smaller dimension, even for circles, squares, triangles and stars,
       * which draw from w only.
       */
      public float size(){
        return min(this.w,this.h);
      }

      /**
       * Returns 1 when this shape is smaller, so Collections.sort puts larger shapes first and
       * smaller ones paint on top. Sizes 5 and 20 compare as 1.
       */
      public int compareTo(Object o){
        float _d1 = this.size();
        float _d2 = ((Forme)o).size();
        if(_d1 < _d2){
          return  1;
        }else if(_d1 == _d2){
          return 0;
        }else{
          return -1;
        }
      }
    }
    static public void main(String args[]) {
        // Launches the sketch by class name with a white frame background.
        PApplet.main(new String[] { "--bgcolor=#FFFFFF", "DeadLeaves_Generator" });
    }
 }
