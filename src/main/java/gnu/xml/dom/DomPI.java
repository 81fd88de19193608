/*
 * Processing instruction node holding a target and a data string; the target doubles as the node
 * name and the data as the node value. setData routes through setNodeValue, so both writes share
 * one read-only check that throws DomEx with NO_MODIFICATION_ALLOWED_ERR.
 */
package gnu.xml.dom;

import org.w3c.dom.Document;
import org.w3c.dom.ProcessingInstruction;

public class DomPI extends DomNode implements ProcessingInstruction
{

    private String		target, data;
    
    protected DomPI (Document owner, String target, String data)
    {
      	super (owner);
    	this.target = target;
	this.data = data;
    }

    public final String getTarget()
    {
	return target;
    }
    
    public final String getNodeName()
    {
	return target;
    }

    public final short getNodeType()
    {
	return PROCESSING_INSTRUCTION_NODE;
    }

    public final String getData()
    {
	return data;
    }
    
    public final String getNodeValue()
    {
	return data;
    }
    
    public final void setData(String data)
    {
	setNodeValue(data);
    }
    
    public final void setNodeValue(String data)
    {
	if (isReadonly())
	    throw new DomEx(DomEx.NO_MODIFICATION_ALLOWED_ERR);
	this.data = data;
    }
}
