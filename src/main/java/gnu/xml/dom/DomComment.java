/*
 * Comment node: character data from DomCharacterData with the fixed name "#comment" and type
 * COMMENT_NODE.
 */
package gnu.xml.dom;

import org.w3c.dom.Comment;
import org.w3c.dom.Document;

public class DomComment extends DomCharacterData implements Comment {
 
    protected DomComment (Document owner, String value)
    {
	super (owner, value);
    }
 
    public final String getNodeName()
    {
	return "#comment";
    }

    public final short getNodeType()
    {
	return COMMENT_NODE;
    }
}
