/*
 * TagContainer is a tag that holds child tags in a growable array, links to a parent and carries a
 * contains mask of the entity bits it accepts. Open containers sit on the validator's stack. add
 * either stores an acceptable child, pushing it if it is itself a container, or ends this
 * container with an implied end tag, reports t13 when end markup is required, and hands the
 * offending tag back through putBack before popping. close does the same for end tags, and every
 * stored tag goes through addTag, which notifies observers and runs clean on the container's own
 * end tag.
 */
package jhl.www.html;

public class TagContainer extends Tag {

    /**
     * Enclosing container, walked by inExclusion, onStackId and onStackEntity; null ends each
     * walk.
     */
    TagContainer parent;

    /**
     * Children in stored order. length is the array capacity and size the count in use, and
     * hasContents and removeClose treat the last used slot as this container's end tag.
     */
    Tag contents[];

    int length;

    int size;

    /**
     * Defaults to the container's own entity when a constructor does not give it.
     */
    int contains; // entities of tags it can contain

    /**
     * Set from !optional; when true, being closed by anything other than its own end tag reports
     * t13.
     */
    boolean required; // end markup required

    /**
     * Tags queued by putForward. correctorIndex counts the entries and correctorSize is the
     * capacity, which grows by 5 like contents.
     */
    int correctorIndex;

    int correctorSize;

    Tag corrector[];

    TagContainer(String name) {
        super(name);
    }

    TagContainer(String name, int id, int group, int entity) {
        // Without an explicit mask the container accepts tags sharing its own entity bits, and end
        // markup is required.
        this(name, id, group, entity, entity, false);
    }

    TagContainer(String name, int id, int group, int entity, boolean optional) {
        this(name, id, group, entity, entity, optional);
    }

    TagContainer(String name, int id, int group, int entity, int contains) {
        this(name, id, group, entity, contains, false);
    }

    TagContainer(String name, int id, int group, int entity, int contains, boolean optional) {
        super(name, id, group, entity);
        this.contains = contains;
        required = !optional;
    }

    /**
     * The shallow clone would share this container's children and corrector arrays, so they are
     * reset and the copy starts empty with no parent; an implied end tag therefore carries no
     * children.
     */
    final Tag duplicate(Tag tag, boolean opening) {
        TagContainer copy = (TagContainer) super.duplicate(tag, opening);
        copy.parent = null;
        copy.contents = null;
        copy.length = 0;
        copy.size = 0;
        copy.correctorIndex = 0;
        copy.correctorSize = 0;
        copy.corrector = null;
        return copy;
    }

    /**
     * Returns the parent tag of this tag.
     *
     * @return parent tag.
     */
    public TagContainer getParent() {
        return parent;
    }

    /**
     * Returns the number of the tags it contains.
     *
     * @return contents size.
     */
    public int getSize() {
        return size;
    }

    /**
     * Returns the contents of this tag.
     *
     * @return contents array.
     */
    public Tag[] getContents() {
        return contents;
    }

    /**
     * Returns the content at the specified index.
     *
     * @return content.
     */
    public Tag getContentAt(int i) {
        // Out-of-range indexes give null instead of throwing, including every index while contents
        // is still null.
        if (i < 0 || i >= size) {
            return null;
        }
        return contents[i];
    }

    /**
     * True if this tag is a container.
     */
    public final boolean isContainer() {
        return true;
    }

    /**
     * True if the tag has end markup.
     */
    public final boolean hasEndMarkup() {
        return true;
    }

    /**
     * True if the tag requires end markup.
     */
    public final boolean requiresEndMarkup() {
        return required;
    }

    /**
     * True if the container has contents.
     */
    public final boolean hasContents() {
        // The last slot is taken to be the end tag and skipped. So [</b>] has no contents, while
        // [text, </b>] has contents unless the text is ignorable.
        if (size <= 1) {
            return false;
        }
        for (int i = 0; i < size - 1; i++) {
            Tag tag = contents[i];
            // Nested containers count only if they have contents themselves, so <b><i></i></b> is
            // empty.
            if (tag.isContainer()) {
                if (((TagContainer) tag).hasContents()) {
                    return true;
                }
            } else if (!tag.ignore) {
                return true;
            }
        }
        return false;
    }

    boolean inExclusion(Tag tag) {
        // The base version defers up the parent chain and answers false at the root.
        if (parent != null) {
            return parent.inExclusion(tag);
        }
        return false;
    }

    /**
     * Returning false lets add store the tag here; when needsParent returns true, add stores and
     * pushes nothing.
     */
    boolean needsParent(Tag tag, Validator validator) {
        return false;
    }

    boolean canContain(Tag tag) {
        // Both masks must overlap. For example, text with group 15 and entity E_PCDATA (2048),
        // checked against a container with group G_BODY (4) and contains E_BODY_CONTENT (16376),
        // gives 4 and 2048, so it is accepted.
        if ((tag.group & group) != 0 && (tag.entity & contains) != 0) {
            return true;
        }
        return false;
    }

    void add(Tag tag, Validator validator) {
        if (canContain(tag)) {
            // needsParent may take the tag over, in which case nothing is stored or pushed here.
            if (needsParent(tag, validator)) {
                return;
            }
            addTag(tag, validator);
            // An accepted container becomes the new top, so the tags that follow go into it.
            if (tag.isContainer()) {
                validator.push((TagContainer) tag);
            }
            return;
        }
        // The tag is rejected, so this container is ended with an implied closing copy of itself
        // placed at the offending tag's position. Storing that copy runs clean through addTag.
        addTag(duplicate(tag, false), validator);
        // With optional end markup the container closes silently and only hands the tag back.
        if (required) {
            validator.addError(tag.line, tag.col, "t13",
                    getTagClosingName(), tag.getTagName());
            if (tag.isContainer()) {
                TagContainer container = (TagContainer) tag;
                // The offender may be a container of an overlapping group that cannot hold this
                // one or excludes it. Then a reopened implied copy of this container is queued on
                // it with putForward. Applets, objects, embeds and containers whose entity is
                // exactly E_FORM are not reopened.
                if ((tag.group & group) != 0) {
                    if (!container.canContain(this) || container.inExclusion(this)) {
                        if (id != Tag.T_APPLET && id != Tag.T_OBJECT && id != Tag.T_EMBED && entity != Tag.E_FORM) {
                            container.putForward(duplicate(tag, true));
                            validator.putBack(container);
                            validator.pop();
                            return;
                        }
                        validator.putBack(container);
                        validator.pop();
                        return;
                    }
                }
            }
            // Otherwise a reopened copy goes back with the tag through putBack(Tag, Tag), but only
            // when the groups overlap and the tag is not excluded here. The same four kinds are
            // never reopened.
            if (id != Tag.T_APPLET && id != Tag.T_OBJECT && id != Tag.T_EMBED && entity != Tag.E_FORM) {
                if ((tag.group & group) != 0 && !inExclusion(tag)) {
                    validator.putBack(tag, duplicate(tag, true));
                } else {
                    validator.putBack(tag);
                }
                validator.pop();
                return;
            }
            validator.putBack(tag);
            validator.pop();
            return;
        }
        // Optional end markup: no error and no reopened copy.
        validator.putBack(tag);
        validator.pop();
    }

    void close(Tag tag, Validator validator) {
        // Only this container's own end tag closes it without complaint. Any other tag gets an
        // implied end tag at its position and is handed back, and the container is popped in both
        // cases.
        if (tag.id == id && !tag.opening) {
            addTag(tag, validator);
        } else {
            addTag(duplicate(tag, false), validator);
            if (required) {
                validator.addError(tag.line, tag.col, "t13",
                        getTagClosingName(), tag.getTagName());
            }
            validator.putBack(tag);
        }
        validator.pop();
    }

    void clean(Validator validator) {
        // Text-breaking containers are kept even when empty.
        if (isTextBreak()) {
            return;
        }
        if (!hasContents()) {
            ignore = true;
        }
    }

    final boolean onStackId(int tagId) {
        // The walk starts at this container, so a match on its own id counts.
        for (TagContainer container = this; container != null; container = container.parent) {
            if (container.id == tagId) {
                return true;
            }
        }
        return false;
    }

    final Tag onStackEntity(int mask) {
        for (TagContainer container = this; container != null; container = container.parent) {
            // All mask bits must be present, not just one, so a mask of 0 matches this container
            // at once.
            if ((container.entity & mask) == mask) {
                return container;
            }
        }
        return null;
    }

    final boolean inContents(int tagId) {
        if (size == 0) {
            return false;
        }
        // Only direct children are scanned, end tags included, since only id is compared.
        for (int j = 0; j < size; j++) {
            if (contents[j].id == tagId) {
                return true;
            }
        }
        return false;
    }

    final void addTag(Tag tag, Validator validator) {
        // The tag is stored first, so when clean runs on the container's own end tag, possibly an
        // implied one, that end tag sits in the last slot that hasContents skips.
        store(tag);
        if (tag.id == id && !tag.opening) {
            // on its own closing tag an empty container becomes ignorable
            clean(validator);
        }
        // Observers are told of every stored tag, implied copies included.
        validator.tellObservers(tag);
    }

    private void store(Tag tag) {
        // When full, the capacity grows by 5: the sixth store moves five tags into a new array of
        // 10.
        if (length <= size)
        {
            length += 5;
            Tag grown[] = new Tag[length];
            if (size > 0) {
                System.arraycopy(contents, 0, grown, 0, size);
            }
            contents = grown;
        }
        contents[size++] = tag;
    }

    final void putForward(Tag tag) {
        // Same growth scheme as store, applied to the corrector buffer.
        if (correctorIndex <= correctorSize)
        {
            correctorSize += 5;
            Tag grown[] = new Tag[correctorSize];
            if (correctorIndex > 0) {
                System.arraycopy(corrector, 0, grown, 0, correctorIndex);
            }
            corrector = grown;
        }
        corrector[correctorIndex++] = tag;
    }

    /**
     * Moves the children of the second container, less its own closing tag, in front of the first
     * container's closing tag, then empties the second and cleans the first again. The observers
     * were told of every moved tag when it was parsed, so they are not told again.
     */
    final void merge(TagContainer target, TagContainer source, Validator validator) {
        // The target's end tag is lifted off first so it can be re-added after the moved children.
        // For example, target [x, </b>] and source [y, </b>] end as target [x, y, </b>].
        Tag tag = target.removeClose();
        // The source's own end tag is dropped, not moved.
        source.removeClose();
        for (int i = source.size, j = 0; j < i; j++)
        {
            target.store(source.contents[j]);
        }
        // The source is left empty, so its former children are held only by the target.
        source.length = 0;
        source.size = 0;
        source.contents = null;
        if (tag != null) target.store(tag);
        // clean can mark the target ignorable if it still has no contents, but it never clears
        // that flag.
        target.clean(validator);
    }

    final Tag removeClose() {
        if (size == 0) {
            return null;
        }
        Tag tag = contents[size - 1];
        // Only id is compared, so the last child is removed whenever it is of this container's
        // kind; null is returned otherwise or when the container is empty.
        if (tag.id == id) {
            size--;
            return tag;
        } else
        {
            return null;
        }
    }
}
