package gnu.xml.dom;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;

/** Base for nodes holding character data (text, CDATA, comments), with the CharacterData editing methods. */
public abstract class DomCharacterData extends DomNode implements CharacterData {

    private String data;

    protected DomCharacterData(Document owner, String value) {
        super(owner);
        data = value == null ? "" : value;
    }

    protected DomCharacterData(Document owner, char[] buf, int off, int len) {
        this(owner, new String(buf, off, len));
    }

    public String getData() {
        return data;
    }

    public void setData(String value) {
        checkWritable();
        data = value == null ? "" : value;
    }

    public int getLength() {
        return data.length();
    }

    public String getNodeValue() {
        return data;
    }

    public void setNodeValue(String value) {
        setData(value);
    }

    public String substringData(int offset, int count) {
        checkRange(offset, count);
        return data.substring(offset, end(offset, count));
    }

    public void appendData(String arg) {
        checkWritable();
        data = data + arg;
    }

    public void insertData(int offset, String arg) {
        checkWritable();
        checkRange(offset, 0);
        data = data.substring(0, offset) + arg + data.substring(offset);
    }

    public void deleteData(int offset, int count) {
        replaceData(offset, count, "");
    }

    public void replaceData(int offset, int count, String arg) {
        checkWritable();
        checkRange(offset, count);
        data = data.substring(0, offset) + (arg == null ? "" : arg) + data.substring(end(offset, count));
    }

    private void checkRange(int offset, int count) {
        if (offset < 0 || offset > data.length() || count < 0)
            throw new DomEx(DomEx.INDEX_SIZE_ERR);
    }

    private int end(int offset, int count) {
        return count > data.length() - offset ? data.length() : offset + count;
    }
}
