/*
 * Implements the DOM Text node on top of DomCharacterData's string, and CDATA sections share this
 * code. splitText cuts the data and inserts the tail after this node. getWholeText and
 * replaceWholeText treat a run of adjacent text, CDATA and text-only entity reference siblings as
 * one logical text, finding its bounds with isTextRun. Any new node comes from sameKind, so a
 * CDATA section that is split or replaced stays CDATA.
 */
package gnu.xml.dom;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

/** A DOM text node; also the base of CDATA sections. */
public class DomText extends DomCharacterData implements Text {

    protected DomText(Document owner, String value) {
        super(owner, value);
    }

    protected DomText(Document owner, char[] buf, int off, int len) {
        super(owner, buf, off, len);
    }

    public String getNodeName() {
        return "#text";
    }

    public short getNodeType() {
        return TEXT_NODE;
    }

    /**
     * An offset outside 0..length throws INDEX_SIZE_ERR, but an offset equal to the length is
     * allowed and gives an empty tail. For data "hello" and offset 2, the new node holds "llo" and
     * is placed right after this one, and this node keeps "he".
     */
    public Text splitText(int offset) {
        checkWritable();
        String data = getData();
        if (offset < 0 || offset > data.length())
            throw new DomEx(DomEx.INDEX_SIZE_ERR);
        DomText rest = sameKind(data.substring(offset));
        Node parent = getParentNode();
        if (parent != null)
            parent.insertBefore(rest, getNextSibling());
        setData(data.substring(0, offset));
        return rest;
    }

    /** Without DTD or schema information no whitespace is known to be element content. */
    public boolean isElementContentWhitespace() {
        return false;
    }

    public String getWholeText() {
        Node first = this;
        // Walks back to the first node of the run, then forward, appending each node's text
        // content, so entity references add their expanded text.
        while (isTextRun(first.getPreviousSibling()))
            first = first.getPreviousSibling();
        StringBuilder sb = new StringBuilder();
        for (Node n = first; isTextRun(n); n = n.getNextSibling())
            sb.append(n.getTextContent());
        return sb.toString();
    }

    public Text replaceWholeText(String content) {
        Node parent = getParentNode();
        if (parent != null) {
            // First removes the other members of the run, leaving this node alone. Null or empty
            // content then removes this node too and returns null. A read-only node is swapped for
            // a new node of the same kind instead of being written.
            while (isTextRun(getPreviousSibling()))
                parent.removeChild(getPreviousSibling());
            while (isTextRun(getNextSibling()))
                parent.removeChild(getNextSibling());
        }
        if (content == null || content.isEmpty()) {
            if (parent != null)
                parent.removeChild(this);
            return null;
        }
        if (!isReadonly()) {
            setData(content);
            return this;
        }
        DomText replacement = sameKind(content);
        if (parent != null)
            parent.replaceChild(replacement, this);
        return replacement;
    }

    private DomText sameKind(String value) {
        return getNodeType() == CDATA_SECTION_NODE
            ? new DomCDATA(getOwnerDocument(), value) : new DomText(getOwnerDocument(), value);
    }

    /** True for text and CDATA nodes, and entity references containing only such nodes. */
    private static boolean isTextRun(Node n) {
        if (n == null)
            return false;
        switch (n.getNodeType()) {
        case TEXT_NODE:
        case CDATA_SECTION_NODE:
            return true;
        case ENTITY_REFERENCE_NODE:
            for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling())
                if (!isTextRun(c))
                    return false;
            return true;
        default:
            return false;
        }
    }
}
