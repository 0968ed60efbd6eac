/*
 * A stand-in for a browser's applet host, which JDK 17 no longer ships (no appletviewer). It shows
 * one applet in an AWT Frame, gives it a stub whose document base is the URL on the command line
 * (the code base is that document's folder) and whose parameters are the name=value arguments,
 * and a context whose showDocument and showStatus print what they were asked. It runs init() and
 * start(), and stop() and destroy() when the window closes. Nothing more.
 *
 * Usage: java AppletHost applet-class document-URL [name=value ...]
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class AppletHost extends Frame implements AppletStub, AppletContext {
  public final Applet applet;
  final URL documentBase;
  final Hashtable<String, String> parameters = new Hashtable<String, String>();

  public AppletHost(String appletClass, String documentUrl, String[] nameValues) throws Exception {
    super(appletClass);
    documentBase = new URL(documentUrl);
    for (String nameValue : nameValues) {
      int equals = nameValue.indexOf('=');
      parameters.put(nameValue.substring(0, equals).toLowerCase(), nameValue.substring(equals + 1));
    }
    applet = (Applet) Class.forName(appletClass).getDeclaredConstructor().newInstance();
    applet.setStub(this);
    add(applet);
    setSize(700, 450);
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        applet.stop();
        applet.destroy();
        dispose();
      }
    });
  }

  /** Initializes, shows and starts the applet. */
  public void open() {
    applet.init();
    setVisible(true);
    validate();
    applet.start();
  }

  public static void main(String[] args) throws Exception {
    if (args.length < 2) {
      System.out.println("Usage:   java AppletHost applet-class document-URL [name=value ...]");
      System.exit(1);
    }
    String[] nameValues = new String[args.length - 2];
    System.arraycopy(args, 2, nameValues, 0, nameValues.length);
    new AppletHost(args[0], args[1], nameValues).open();
  }

  // AppletStub
  public boolean isActive() { return true; }
  public URL getDocumentBase() { return documentBase; }
  public URL getCodeBase() {
    try {
      return new URL(documentBase, ".");
    } catch (java.net.MalformedURLException e) {
      return documentBase;
    }
  }
  public String getParameter(String name) { return parameters.get(name.toLowerCase()); }
  public AppletContext getAppletContext() { return this; }
  /**
   * Resize requests are ignored, where a browser resizes the applet.
   */
  public void appletResize(int width, int height) { }

  // AppletContext
  public void showDocument(URL url) { System.out.println("showDocument " + url); }
  public void showDocument(URL url, String target) { System.out.println("showDocument " + url + " " + target); }
  public void showStatus(String status) { System.out.println("showStatus " + status); }
  /**
   * Images and audio clips always come back null here, where a browser's context loads them from
   * the URL.
   */
  public AudioClip getAudioClip(URL url) { return null; }
  public Image getImage(URL url) { return null; }
  public Applet getApplet(String name) { return null; }
  public Enumeration<Applet> getApplets() {
    Vector<Applet> applets = new Vector<Applet>();
    applets.addElement(applet);
    return applets.elements();
  }
  public void setStream(String key, InputStream stream) { }
  public InputStream getStream(String key) { return null; }
  public Iterator<String> getStreamKeys() { return null; }
}
