package gnu.xml.dom;

import org.w3c.dom.DOMException;

/** DOMException thrown by the gnu.xml.dom nodes; the message names the error code. */
public class DomEx extends DOMException {

    private static final long serialVersionUID = 1L;

    private static final String[] NAMES = {
        null, "INDEX_SIZE_ERR", "DOMSTRING_SIZE_ERR", "HIERARCHY_REQUEST_ERR",
        "WRONG_DOCUMENT_ERR", "INVALID_CHARACTER_ERR", "NO_DATA_ALLOWED_ERR",
        "NO_MODIFICATION_ALLOWED_ERR", "NOT_FOUND_ERR", "NOT_SUPPORTED_ERR",
        "INUSE_ATTRIBUTE_ERR", "INVALID_STATE_ERR", "SYNTAX_ERR",
        "INVALID_MODIFICATION_ERR", "NAMESPACE_ERR", "INVALID_ACCESS_ERR",
        "VALIDATION_ERR", "TYPE_MISMATCH_ERR"
    };

    public DomEx(short code) {
        this(code, null);
    }

    public DomEx(short code, String detail) {
        super(code, message(code, detail));
    }

    private static String message(short code, String detail) {
        String name = code > 0 && code < NAMES.length ? NAMES[code] : "DOM error " + code;
        return detail == null ? name : name + ": " + detail;
    }
}
