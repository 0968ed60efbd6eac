/*
 * Runs one of three tasks, word compilation, HTML parsing of a file or URL tokenizing, and writes
 * their messages to an AWT List. Each *Args method first sets app to -1, checks its arguments and
 * only on success stores them and sets app to its mode; run then executes that mode, so after a
 * failed setup run does nothing. The setup methods and run are synchronized on this object, so a
 * setup call waits for a running task.
 */
package jhl.apps.search;

import java.awt.List;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import jhl.apps.html.DependencyCompiler;
import jhl.apps.html.URL;
import jhl.apps.html.URLTokenizer;
import jhl.www.html.Document;
import jhl.www.html.HtmlError;
import jhl.www.html.HtmlErrorMessage;
import jhl.www.html.HtmlException;
import jhl.www.html.Parser;

/**
    Runs the word compiler, the HTML parser or the URL tokenizer,
	whichever was last set up by its *Args method.
*/

public final class SearchCompiler
	implements Runnable {

    public final int		    EXEC_COMPILER = 0;
    public final int		    EXEC_HTML_PARSER = 1;
    public final int		    EXEC_URL_PARSER = 2;
    List			    output;
    URLTokenizer		    ut;
    Parser		    	    parser;
    DependencyCompiler		    dc;
    WordCompiler		    wc;
    String			    dataPath;
    private String[]		    appArgs;
    private int			    app;

    /**
     * The word and dependency compilers share a second Parser, separate from the one parse uses.
     */
    public SearchCompiler (List lst, String dataPath) {
	this.output = lst;
	this.dataPath = dataPath;
	ut = new URLTokenizer();
	parser = new Parser();
	Parser p2 = new Parser();
	this.dc = new DependencyCompiler(null, lst, p2);
	this.wc = new WordCompiler(null, lst, dc, p2);
	app = (-1);
    }

    /**
     * Exactly one argument is accepted; its quotes are trimmed in the caller's array, and the file
     * must exist, be a regular file and be readable.
     */
    public synchronized boolean parserArgs (String[] args) {
	app = (-1);
	if(args.length <= 0) {
	    addItem("Error: No filename specified");
	    return false;
	} else if(args.length > 1) {
	    addItem("Error: Only one filename can be specified");
	    return false;
	}
	args[0] = trimQuotes(args[0]);
	File f = new File(args[0]);
	if(!f.exists() || !f.isFile() || !f.canRead()) {
	    addItem("Error: Can't read " + args[0]);
	    return false;
	}
	appArgs = args;
	app = EXEC_HTML_PARSER;
	return true;
    }

    public synchronized boolean tokenizerArgs (String[] args) {
	app = (-1);
	if(args.length <= 0) {
	    addItem("Error: No URL specified");
	    return false;
	} else if(args.length > 1) {
	    addItem("Error: Only one URL can be specified");
	    return false;
	}
	args[0] = trimQuotes(args[0]);
	appArgs = args;
	app = EXEC_URL_PARSER;
	return true;
    }

    /**
     * The arguments reach the word compiler behind "-p" and dataPath, after its state is cleared;
     * any Throwable while checking them is reported and leaves app at -1.
     */
    public synchronized boolean compilerArgs (String[] args) {
	app = (-1);
	String[]	args2;
	int		n = args.length;
	if(n <= 0) {
	    addItem("Error: Missing -f filename");
	    return false;
	}
	args2 = new String[n+2];
	args2[0] = "-p";
	args2[1] = dataPath;
	System.arraycopy(args, 0, args2, 2, n);
	try {
	    wc.clear();
	    if(!wc.parseArgs(args2)) {
		/*  Argument trouble */
		return false;
	    }
	    if(!wc.checkArgs()) {
		return false;
	    }
	} catch (Throwable e) {
	    addItem("Fatal Error: " + e.getMessage());
	    return false;
	}
	app = EXEC_COMPILER;
	return true;
    }

    /**
     * "Done" is added only when the task returns normally; out of memory has its own message, and
     * other failures show only if they carry a message.
     */
    public synchronized void run () {
	try {
	    switch(app) {
	      case EXEC_COMPILER:
		wc.run();
		addItem("Done");
		break;
	      case EXEC_HTML_PARSER:
		parse(appArgs[0]);
		addItem("Done");
		break;
	      case EXEC_URL_PARSER:
		tokenize(appArgs[0]);
		addItem("Done");
		break;
	    }
	} catch (Throwable e) {
	    if(e instanceof OutOfMemoryError) {
		addItem("Fatal Error: Out of memory");
	    } else {
		String m = e.getMessage();
		if(m != null) addItem("Fatal Error: " + m);
	    }
	}
    }

    private void parse (String fname) {
	Document	doc;
	HtmlError	report;
	URL		fileUrl;
	File		f;
	String		url;

	f = new File(fname);
	try {
	    String	t;
	    char	sep;

	    t = f.getCanonicalPath();
	    sep = File.separatorChar;
	    if(sep != '/') t = t.replace(sep, '/');
	    url = "file://" + t;

	    fileUrl = ut.parse(url);

	    doc = new Document();
	    report = new HtmlError();

	    try {
		parser.parse(f, doc, report);
	    } catch (HtmlException e) {
		addItem("Error: " + fileUrl.stringize() + ": " + e.getMessage());
		return;
	    }

	    // Otherwise each message the parser collected in report is listed.
	    Vector		errors;
	    errors = report.getErrors();
	    if(errors != null) {
		int		i, n = errors.size();
		for(i=0; i<n; ++i) {
		    HtmlErrorMessage	er;
		    er = (HtmlErrorMessage)errors.elementAt(i);
		    addItem(er.getError());
		}
	    }
	} catch (IOException e) {
	    addItem("Error: Can't get canonical version of " + fname);
	}
    }

    public void tokenize (String urlname) {
	URL u;

	u = ut.parse(urlname);

        addItem("    schema: '" + u.schema + "'");
	addItem("  location: '" + u.location + "'");
        addItem("      path: '" + u.path + "'");
        addItem("  filename: '" + u.filename + "'");
        addItem("parameters: '" + u.params + "'");
        addItem("     query: '" + u.query + "'");
        addItem("  fragment: '" + u.fragment + "'");
    }

    /**
     * The list scrolls to each newly added message.
     */
    private void addItem (String s) {
	int		n;
	output.addItem(s);
	n = output.getItemCount()-1;
	output.makeVisible(n);
    }

    /**
     * Removes at most one trailing and one leading double quote, each on its own; "\"a b\"" gives
     * a b, and a lone "\"" gives an empty string.
     */
    private String trimQuotes (String s) {
	int		len;

	len = s.length();
	if(len <= 0) return s;
	/*  Trim the quotes from the filename */
	if(s.charAt(len-1) == '"') s = s.substring(0, len-1);
	if(s.length() > 0 && s.charAt(0) == '"') s = s.substring(1);
	return s;
    }
}
