/*
 * Document fragment node: a DomNode with the fixed name "#document-fragment" and type
 * DOCUMENT_FRAGMENT_NODE, adding nothing else.
 */
package gnu.xml.dom;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;

// Document fragments have no name/Qname/uri/etc, but children

public class DomFragment extends DomNode implements DocumentFragment {

    protected DomFragment (Document owner)
    {
      super (owner);
    }

    public final String getNodeName()
    {
	return "#document-fragment";
    }

    public final short getNodeType()
    {
	return DOCUMENT_FRAGMENT_NODE;
    }
}
