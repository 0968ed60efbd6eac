package jhl.applets.search;

/**
   JHLCDSearch is the JHLSearch applet for the CD-ROM database (.s and
   .wid) that jhl.apps.search.WordCompiler writes with -gc; SearchEngine
   prefers those files, so it adds nothing.
*/
public class JHLCDSearch extends JHLSearch {
}
