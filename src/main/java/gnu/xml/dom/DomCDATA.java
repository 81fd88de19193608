/*
 * CDATA section node that reuses all of DomText's text storage, overriding only the fixed node
 * name and the CDATA_SECTION_NODE type.
 */
package gnu.xml.dom;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;

public class DomCDATA extends DomText implements CDATASection {

    // neither constructor check CDATA sect close inside value
    
    protected DomCDATA (Document owner, String value)
    {
        super (owner, value);
    }

    /**
     * The value is the len chars of buf starting at off.
     */
    protected DomCDATA (Document owner, char buf [], int off, int len)
    {
        super (owner, buf, off, len);
    }
    
    public final String getNodeName()
    {
	return "#cdata-section";
    }

    public final short getNodeType()
    {
	return CDATA_SECTION_NODE;
    }
}
