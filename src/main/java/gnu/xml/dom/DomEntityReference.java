/*
 * Entity reference node whose node name is the entity name given at construction, kept in a field
 * with no setter.
 */
package gnu.xml.dom;

import org.w3c.dom.Document;
import org.w3c.dom.EntityReference;

public class DomEntityReference extends DomNode implements EntityReference {

    private String		name;
    
    protected DomEntityReference (Document owner, String name)
    {
	super (owner);
	this.name = name;
    }

    public final String getNodeName()
    {
	return name;
    }

    public final short getNodeType()
    {
	return ENTITY_REFERENCE_NODE;
    }
}
