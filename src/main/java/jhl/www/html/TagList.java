package jhl.www.html;

/**
 * Growable tag array; getList exposes the backing array, which can be longer than getSize.
 */
public final class TagList {

    Tag list[];

    int length, size;

    TagList() {
    }

    /**
     * Returns the number of tags on the list.
     *
     * @return list size.
     */
    public int getSize() {
        return size;
    }

    /**
     * Returns the list.
     *
     * @return tag list.
     */
    public Tag[] getList() {
        return list;
    }

    /**
     * Returns the tag list at the specified index.
     *
     * @return tag.
     */
    public Tag getListAt(int i) {
        if (i < 0 || i >= size) {
            return null;
        }
        return list[i];
    }

    /**
     * Adds a tag on the list.
     */
    public void add(Tag tag) {
        // Grows by 5 slots when full, as in TagContainer.addTag.
        if (length <= size)
        {
            length += 5;
            Tag grown[] = new Tag[length];
            if (size > 0) {
                System.arraycopy(list, 0, grown, 0, size);
            }
            list = grown;
        }
        list[size++] = tag;
    }
}
