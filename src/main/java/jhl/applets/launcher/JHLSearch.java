package jhl.applets.launcher;

import java.applet.Applet;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import jhl.apps.search.SearchCompiler;

/**
   JHLSearch is an Applet that runs the search compiler, the parser or the
   URL tokenizer with a command line, and shows their output in a list.
*/
public final class JHLSearch extends Applet
implements ActionListener, Runnable {
  SearchCompiler sc;
  String data;
  Choice appsList;
  Button runButton;
  TextField argLine;
  List outList;
  Thread runApplet, compiler;
  private static final String runMessage  = "  Run  ",
                              stopMessage = " Stop ";

  /**
     This is used whenever a thread accesses the data for this Applet.
  */
  private Object syncTo = new Object();

  /**
     Returns the Insets for the Applet.

     @return Insets (top, left, bottom, right) = (4, 4, 4, 4)
  */
  public Insets getInsets() {
    return new Insets(4, 4, 4, 4);
  }

  /**
     Updates the entire display if necessary.
  */
  public void update(Graphics g) {
    // Calls paint directly without clearing first; paint fills the whole area itself.
    paint(g);
  }

  /**
     Paints the entire display.<p>

     @see java.awt.Graphics
  */
  public void paint(Graphics g) {
    Dimension size = getSize();

    // Draw the background
    g.setColor(getBackground());
    g.fillRect(0, 0, size.width, size.height);

    // Draw the dull area
    g.setColor(Color.lightGray);
    int x = size.width-2, y = size.height-2;
    g.drawLine(x, 0, x, y);
    g.drawLine(0, y, x, y);

    // Draw the bright area
    g.setColor(Color.white);
    // The white lines sit one pixel outside the gray ones, x+1 and y+1 being the last column and
    // row.
    g.drawLine(x+1, 0, x+1, y+1);
    g.drawLine(0, y+1, x+1, y+1);

    // Draw the border area
    g.setColor(Color.black);
    g.drawLine(0, 0, x, 0);
    // The second black line is drawn one pixel inside and one shorter, giving a two-pixel top and
    // left edge.
    g.drawLine(1, 1, --x, 1);
    g.drawLine(0, 0, 0, y);
    g.drawLine(1, 1, 1, --y);
  }

  /**
     Initializes all of the data elements to a known state.
  */
  public void init() {
    String u;

    // Build the URL of the data directory, without the "file:" prefix
    try {
      // The document base URL string starts with "file:", so dropping 5 characters leaves a path
      // such as "///dir/data/" or "/dir/data/".
      u = buildUrl("./data/").toString().substring(5);
    } catch(MalformedURLException me) {
      System.out.println("Error: Couldn't find the data directory");
      return;
    }

    // Strip the leading slashes (keeping the root of a path where '/' is the separator) and
    // replace '/' with the local separator
    char separator = File.separatorChar;
    String path = u.startsWith("//")? u.substring(2) : separator == '/'? u : u.substring(1);
    if(separator != '/') path = path.replace('/', separator);
    data = path;

    // Create the font and create the top panel
    Font font = new Font("Dialog", Font.PLAIN, 14);
    GridBagLayout gb = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    setLayout(gb); setFont(font); setBackground(Color.lightGray);

    Container top = new Panel();
    GridBagLayout gb2 = new GridBagLayout();
    top.setLayout(gb2);

    // Create the top panel's label
    Label label = new Label("Application: ", Label.CENTER);
    gbc.insets = new Insets(0, 5, 0, 5);
    gbc.weightx = 1.0; gbc.anchor = GridBagConstraints.EAST;
    gb2.setConstraints(label, gbc); top.add(label);

    // Create the top panel's Choice
    appsList = new Choice();
    appsList.setBackground(Color.white);
    appsList.addItem("Compiler");
    appsList.addItem("Parser");
    appsList.addItem("URL tokenizer");
    gbc.gridwidth = GridBagConstraints.RELATIVE;
    gbc.anchor = GridBagConstraints.CENTER;
    gb2.setConstraints(appsList, gbc); top.add(appsList);

    // Create the top panel's Button
    runButton = new Button(runMessage);
    runButton.setFont(font); runButton.addActionListener(this);
    gbc.insets = new Insets(0, 15, 0, 5);
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.anchor = GridBagConstraints.WEST;
    gb2.setConstraints(runButton, gbc); top.add(runButton);

    // Add the top panel
    gbc = new GridBagConstraints();
    gbc.insets = new Insets(5, 5, 5, 5); gbc.weightx = 1.0;
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gb.setConstraints(top, gbc); add(top);

    // Create the middle panel's stuff
    label = new Label("Command line: ", Label.CENTER);
    gbc = new GridBagConstraints();
    gbc.insets = new Insets(5, 5, 5, 5);
    gbc.anchor = GridBagConstraints.EAST;
    gb.setConstraints(label, gbc); add(label);
    argLine = new TextField(50); argLine.setBackground(Color.white);
    argLine.setFont(font);
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.anchor = GridBagConstraints.WEST;
    gb.setConstraints(argLine, gbc); add(argLine);

    // Create the output list
    font = new Font("DialogInput", Font.PLAIN, 14);
    outList = new List(10, false);
    outList.setBackground(Color.white);
    outList.setFont(font);
    gbc.weighty = 1.0; gbc.insets = new Insets(5, 5, 5, 5);
    gbc.gridheight = GridBagConstraints.REMAINDER;
    gbc.fill = GridBagConstraints.BOTH; gbc.anchor = GridBagConstraints.CENTER;
    gb.setConstraints(outList, gbc); add(outList);

    // Create the URL searcher
    sc = new SearchCompiler(outList, data);

    // Finalize
    validate();
  }

  /**
     Starts the Applet and other parts if necessary.
  */
  public void start() {
    // Start the compiler
    if(compiler == null) {
      // Starts the compiler once on first start so compiler is never null when run() or
      // actionPerformed() calls isAlive().
      compiler = new Thread(sc, "SearchCompiler");
      compiler.start();
    }

    // Start this applet's thread
    if(runApplet == null) {
      runApplet = new Thread(this, "JHLSearch");
      runApplet.start();
    }
  }

  /**
     Stops the Applet and other parts if necessary.
  */
  public void stop() {
    if(compiler != null) compiler.stop();
    // A stopped thread can't run again, so start() makes a new monitor
    if(runApplet != null) runApplet.stop();
    runApplet = null;
  }

  /**
     Monitors the application and resets the button once it has finished.
  */
  public void run() {
    for (;;) {
      // Get a lock on use of the variables
      synchronized(syncTo) {
        // The compiler thread ending by itself leaves the button on "Stop"; this resets it only
        // while that label is showing.
        if (!compiler.isAlive()
        && runButton.getLabel().equals(stopMessage)) {
          compiler.stop();
          runButton.setLabel(runMessage);
        }
      }

      // Sleep for this interval
      try {
        // Polls every 100 ms; the interrupt is ignored because this loop only ends when the thread
        // is stopped.
        Thread.sleep(100);
      } catch (InterruptedException e) {
      }
    }
  }

  /**
    Handles when an event is generated for this Applet.  This starts the
    selected application, or stops it if it is running.
    @param e Event to process
  */
  public void actionPerformed(ActionEvent e) {
    // Get a lock on use of the variables
    synchronized(syncTo) {
      // Run the application if nothing is running
      if(!compiler.isAlive()) {
        // The label is set before runApp() so run() sees "Stop" as soon as the new thread starts,
        // and is put back if the arguments are rejected.
        runButton.setLabel(stopMessage);
        if(runApp()) {
          // A finished Thread cannot be restarted, so every run needs a new Thread around the same
          // sc.
          compiler = new Thread(sc, "SearchCompiler");
          compiler.start();
        } else runButton.setLabel(runMessage);
      }
      // Otherwise, stop the application and set the button to "Run"
      else {
        outList.addItem("Application stopped by user");
        compiler.stop();
        runButton.setLabel(runMessage);
      }
    }
  }

  /**
     Executes the application.

     @return true for no run errors, false otherwise
   */
  private boolean runApp() {
    // Empty list
    outList.removeAll();

    // Get the command line string
    String cmdLine = argLine.getText().trim();

    // Count the arguments
    int eToken = 0, sToken = 0, num = 0, len = cmdLine.length();
    // First pass only counts arguments so args can be sized exactly; the second pass must split
    // the same way or args is overfilled or left with null slots.
    for(; eToken < len;) {
      // Get the next character
      char ch = cmdLine.charAt(eToken++);

      // Check for end-of-argument tokens
      if(" \t\n\r\"".indexOf(ch) >= 0) {
        // End of an unquoted argument
        if(eToken - sToken > 1) ++num;

        // Move ahead to the start of the next token
        sToken = eToken;

        // Jump over a quoted argument, " found...
        if(ch == '"') for(;;) {
          if(eToken >= len) break;
          if(cmdLine.charAt(eToken++) == '"') {
            ++num; sToken = eToken; break;
          }
        }
      }
    }

    // Count the argument at the end
    if(eToken - sToken > 0) ++num;

    // Make sure there are arguments
    if(num == 0) {
      outList.addItem("Error: No arguments specified");
      return(false);
    }

    // Now, get the arguments
    String args[] = new String[num];
    eToken = sToken = 0; num = 0;
    for(;eToken < len;) {
      // Get the next character
      char ch = cmdLine.charAt(eToken++);

      // Check for end-of-argument tokens
      if(" \t\n\r\"".indexOf(ch) >= 0) {
        // End of an unquoted argument
        if(eToken - sToken > 1) {
          // eToken-1 excludes the delimiter just read.
          args[num++] = cmdLine.substring(sToken, eToken-1);
        }

        // Move ahead to the start of the next token
        sToken = eToken;

        // Search for the end of a quoted argument, " found...
        if(ch == '"') for(;;) {
          if(eToken >= len) break;
          if(cmdLine.charAt(eToken++) == '"') {
            args[num++] = cmdLine.substring(sToken, eToken-1);
            sToken = eToken;
            break;
          }
        }
      }
    }

    // Get the argument at the end
    if(eToken - sToken > 0) args[num++] = cmdLine.substring(sToken, eToken);

    // Pass the arguments on to the SearchCompiler
    String choice = appsList.getSelectedItem();
    // Any selection other than "Compiler" or "URL tokenizer" is sent to the parser, so renaming a
    // Choice item in init() changes the routing.
    return(choice.equals("Compiler")? sc.compilerArgs(args) :
           choice.equals("URL tokenizer")?
           sc.tokenizerArgs(args) :
           sc.parserArgs(args));
  }

  /**
     Builds a URL using the document base and a raw (unparsed) url.

     @param raw Raw URL String.
     @return Parsed URL.
  */
  private URL buildUrl(String raw) throws MalformedURLException {
    // Get the Applet's document base
    URL docBase = getDocumentBase();
    String protocol = docBase.getProtocol(),
           host = docBase.getHost(),
           docPath = docBase.getFile(),
           url;

    // Build a valid URL string if this is for a local relative file
    if(protocol.equals("file")) {
      // Searching from 1 skips a leading slash, so begin is the first path segment with its slash,
      // e.g. "./" for "./data/".
      int slash = raw.indexOf('/', 1);
      if(slash < 0) url = raw;
      else {
        String begin = raw.substring(0, slash+1);

        // Scans each '/' in the document path for one where the first directory of raw starts; the
        // document path up to that slash is then prefixed to raw.
        for(int index = -1;;) {
          index++;
          index = docPath.indexOf('/', index);
          if(index < 0) {
            url = raw;
            break;
          }
          if(docPath.substring(index).startsWith(begin)) {
            // With docPath "/a/b/page.html" and raw "/b/x", the match at 2 gives "/a/b/x"; a match
            // at 0 leaves raw as it is.
            url = index > 0? docPath.substring(0, index) + raw : raw;
            break;
          }
        }
      }
    } else url = raw;

    // Build the URL
    return(url.startsWith("/")? new URL(protocol, host, url) :
           new URL(docBase, url));
  }
}
