package jhl.www.html;

/**
 * HTML syntax validator interface.
 */
public interface Validator {

    /**
     * Returns the top tag.
     *
     * @return the top tag.
     */
    TagContainer tos();

    /**
     * Pushs the tag onto the stack.
     *
     * @param tagcontainer
     *            tag to push.
     */
    void push(TagContainer tagcontainer);

    /**
     * Pops the tag from the stack.
     */
    void pop();

    /**
     * Puts the tag back onto the stack.
     *
     * @param tag
     *            tag to put back.
     */
    void putBack(Tag tag);

    /**
     * Puts back the tag onto the stack.
     *
     * @param tag
     *            tag to put back.
     * @param ntag
     *            new tag related with it.
     */
    void putBack(Tag tag, Tag ntag);

    /**
     * Puts back the tag onto the stack.
     *
     * @param tag
     *            tag to put back.
     * @param attr
     *            removing attribute or extended attribute.
     */
    void putBack(Tag tag, String attr);

    /**
     * Puts back the tag onto the stack.
     *
     * @param tag
     *            tag to put back.
     * @param attr
     *            removing attribute or extended attribute.
     * @param extended
     *            true for the extended.
     */
    void putBack(Tag tag, String attr, boolean extended);

    /**
     * Tells observers about the change.
     *
     * @param tag
     *            observed tag.
     */
    void tellObservers(Tag tag);

    /**
     * Adds an error.
     *
     * @param line
     *            error line.
     * @param col
     *            error column.
     * @param key
     *            message key.
     */
    void addError(int line, int col, String key);

    /**
     * Adds an error.
     *
     * @param line
     *            error line.
     * @param col
     *            error column.
     * @param key
     *            message key.
     * @param param
     *            message parameter.
     */
    void addError(int line, int col, String key, String param);

    /**
     * Adds an error.
     *
     * @param line
     *            error line.
     * @param col
     *            error column.
     * @param key
     *            message key.
     * @param param1
     *            message parameter 1.
     * @param param2
     *            message parameter 2.
     */
    void addError(int line, int col, String key, String param1, String param2);

    /**
     * Adds an error.
     *
     * @param line
     *            error line.
     * @param col
     *            error column.
     * @param key
     *            message key.
     * @param param1
     *            message parameter 1.
     * @param param2
     *            message parameter 2.
     * @param param3
     *            message parameter 3.
     */
    void addError(int line, int col, String key, String param1, String param2, String param3);
}
