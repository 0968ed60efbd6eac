package jhl.applets.search;

import java.applet.Applet;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import jhl.apps.search.SearchEngine;

/**
   JHLSearch is an Applet that searches the web database (.ws) that
   jhl.apps.search.WordCompiler writes with -gw, and lists the titles
   of the matching documents.  A double click on a title shows that
   document.
*/
public class JHLSearch extends Applet implements ActionListener {
  /**
   * Stays null when the constructor throws; search() then returns at once and the list keeps the
   * exception message.
   */
  SearchEngine engine;
  TextField queryField;
  Button searchButton;
  Checkbox titleBox, headingsBox, listsBox, bodyBox;
  List resultList;
  /**
   * empty is shown when a search finds nothing; a null target shows results in the applet's own
   * window.
   */
  String empty, target;

  /**
     Returns the Insets for the Applet.

     @return Insets (top, left, bottom, right) = (4, 4, 4, 4)
  */
  public Insets getInsets() {
    // Keeps a 4 pixel margin between the applet's edge and its components.
    return new Insets(4, 4, 4, 4);
  }

  /**
     Returns a parameter, or its default when the page leaves it out.
  */
  private String getParameter(String name, String value) {
    // Every label and message can be set from the page; a missing parameter falls back to the
    // English default.
    String p = getParameter(name);
    return p == null ? value : p;
  }

  /**
     Builds the panel from the parameters and starts loading the database.
  */
  public void init() {
    empty = getParameter("empty", "No matching documents found");
    target = getParameter("target");

    // Create the font and the layout
    Font font = new Font("Dialog", Font.PLAIN, 14);
    GridBagLayout gb = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    setLayout(gb); setFont(font); setBackground(Color.lightGray);
    gbc.insets = new Insets(5, 5, 5, 5);

    // The query line: label, text field and button
    Label label = new Label(getParameter("query", "Enter query: "), Label.RIGHT);
    gbc.anchor = GridBagConstraints.EAST;
    gb.setConstraints(label, gbc); add(label);
    queryField = new TextField(40); queryField.setBackground(Color.white);
    queryField.addActionListener(this);
    // Only the text field takes spare width, so the label and button keep their natural size.
    gbc.weightx = 1.0; gbc.fill = GridBagConstraints.HORIZONTAL;
    gb.setConstraints(queryField, gbc); add(queryField);
    searchButton = new Button(getParameter("search", " Search "));
    searchButton.addActionListener(this);
    // Reset before the button so it neither stretches nor grows. REMAINDER ends the row and stays
    // set, so each later component gets a row of its own.
    gbc.weightx = 0.0; gbc.fill = GridBagConstraints.NONE;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gb.setConstraints(searchButton, gbc); add(searchButton);

    // The selection line: label and one checkbox for each word group, all checked
    Panel select = new Panel();
    select.add(new Label(getParameter("select", "Search by: ")));
    select.add(titleBox = new Checkbox(getParameter("title", " title "), true));
    select.add(headingsBox = new Checkbox(getParameter("headings", " headings "), true));
    select.add(listsBox = new Checkbox(getParameter("lists", " lists "), true));
    select.add(bodyBox = new Checkbox(getParameter("body", " body "), true));
    // WEST holds for every remaining row, so the checkboxes, results label and list line up on the
    // left.
    gbc.anchor = GridBagConstraints.WEST;
    gb.setConstraints(select, gbc); add(select);

    // The results label and list
    label = new Label(getParameter("results", "Results: (double click to view the document) "));
    gb.setConstraints(label, gbc); add(label);
    // Six visible rows with single selection, so getSelectedIndex names one result.
    resultList = new List(6, false);
    resultList.setBackground(Color.white);
    // An AWT List sends an action event on a double click or Enter, not on a single selection.
    resultList.addActionListener(this);
    // The list takes all the spare height and fills its cell both ways.
    gbc.weighty = 1.0; gbc.fill = GridBagConstraints.BOTH;
    gb.setConstraints(resultList, gbc); add(resultList);

    // Start loading the database, named relative to this page
    try {
      String database = getParameter("database");
      // The name is resolved against the page, and getFile keeps only its path and query, so
      // SearchEngine gets a path rather than a URL.
      if (database != null) database = new URL(getDocumentBase(), database).getFile();
      engine = new SearchEngine(getParameter("path"), database);
      // A status of -1 means the load already failed, so the reason is shown before any search.
      if (engine.getStatus() == -1) resultList.addItem(engine.getError());
    } catch (IOException e) {
      resultList.addItem(e.getMessage());
    }

    // Finalize
    validate();
  }

  /**
    Searches on the button or Enter in the query field, and shows the
    document of a result that is double clicked.
    @param e Event to process
  */
  public void actionPerformed(ActionEvent e) {
    // Events from the list are double clicks on a result; the button and Enter in the query field
    // both search.
    if (e.getSource() == resultList) showResult(resultList.getSelectedIndex());
    else search();
  }

  /**
     Lists the titles of the documents that match the query.
  */
  private void search() {
    // Without an engine the list keeps the reason
    if (engine == null) return;
    // Clears both the last results and any earlier error text.
    resultList.removeAll();

    // 1 title | 2 headings | 4 lists | 8 body
    int where = (titleBox.getState() ? 1 : 0) | (headingsBox.getState() ? 2 : 0)
      | (listsBox.getState() ? 4 : 0) | (bodyBox.getState() ? 8 : 0);
    try {
      // Wait for the database while it is still loading
      while (engine.getStatus() == 0) Thread.sleep(100);
      // A negative status means the load failed, so the error is listed instead of searching.
      if (engine.getStatus() < 0) {
        resultList.addItem(engine.getError());
        return;
      }
      String[] titles = engine.search(queryField.getText(), where);
      // The engine answers null when nothing matches, so null and an empty array both show the
      // empty text.
      if (titles == null || titles.length == 0) resultList.addItem(empty);
      else for (int i = 0; i < titles.length; i++) resultList.addItem(titles[i]);
    } catch (IOException | InterruptedException e) {
      resultList.addItem(e.getMessage());
    }
  }

  /**
     Shows the document of a result, in the target frame when one is given.
  */
  private void showResult(int index) {
    // The list holds the titles in the order search() added them, so the selected index is also
    // the engine's result index.
    try {
      URL url = new URL(getDocumentBase(), engine.getResultUrl(index));
      if (target == null) getAppletContext().showDocument(url);
      else getAppletContext().showDocument(url, target);
    } catch (MalformedURLException e) {
      // the empty text or an error is not a document
    }
  }
}
