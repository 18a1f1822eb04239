package com.lanvedor.retailservices.framework.util;

import com.lanvedor.retailservices.framework.exception.FactoryException;
import com.lanvedor.retailservices.framework.exception.RetailServicesException;
import com.lanvedor.retailservices.framework.logging.FrameworkLogger;
import com.lanvedor.retailservices.framework.valueobjects.ParamsMap;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.naming.ConfigurationException;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XMLHelper {

  /**
   *  Builds an XML tree for the property file
   * @return a Document object representing the passed Xml
   */
  public static Document createDocument(InputStream is) throws RetailServicesException {

    Document doc = null;

    try {
      // Parse errors and I/O errors are both rethrown as RetailServicesException, with the
      // original exception kept as the cause.
      InputSource source = new InputSource(is);

      DOMParser parser = new DOMParser();
      // do not resolve external entities
      parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
      parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      parser.parse(source);

      doc = parser.getDocument();
      doc.toString();
    } catch (SAXException e) {
      throw new RetailServicesException("SAXException received " + e, e);
    } catch (IOException e) {
      throw new RetailServicesException("I/O  received " + e.getMessage(), e);
    }

    return doc;

  }
  
  /**
   *  Builds an XML tree for the property file
   * @return a Document object representing the passed Xml
   */
  public static Document createDocument(String sourceFile) throws RetailServicesException {

    Document doc = null;

	/** First lets see if it is in the classpath */ 
	InputStream xmlIS = XMLHelper.class.getResourceAsStream(sourceFile);
	if (xmlIS == null) {
		try {
			/* now look in filesystem */ 
			xmlIS = new FileInputStream(sourceFile);
			/* well at least we tried */ 
		} catch (FileNotFoundException ex) {
			throw new RetailServicesException(ex.getMessage(), ex);
		}
	} 

      
    /* time to go eat some more xml */ 
    doc = createDocument(xmlIS);
	return doc;
  }

  /**
   * Finds the first child of the passed node with the given name
   * @return the matching child, null if not found
   */
  public static Node findTopNode(Node topNode, String nodeToFind) throws javax.naming.ConfigurationException {
    NodeList nodes = null;
    if (topNode == null) {
      // Unlike the other finders, a null node here is an error rather than a null result.
      throw new javax.naming.ConfigurationException();
    }
    Node retNode = null;
    nodes = topNode.getChildNodes();

     // Only direct children are searched, and the first exact, case-sensitive name match wins.
     for (int j = 0; j < nodes.getLength(); j++) {
      Node nd = nodes.item(j);
     if (nd.getNodeName().equals(nodeToFind)) {  
      retNode = nd;
      break;
     }
    }

    return retNode;
  }

  /**
   * Return the Named child node, null if not found.
   * @returns Node representing the named child
   */
  public static Node findNamedChild(Node topNode, String nodeToFind) {
    NodeList nodes = null;
    Node retNode = null;
    if (topNode == null) {
      return retNode;
    }

    nodes = topNode.getChildNodes();
     // The loop does not stop at a match, so when several children share the name, the last one is
     // returned.
     for (int j = 0; j < nodes.getLength(); j++) {
      Node nd = nodes.item(j);
      if (nd.getNodeName().equals(nodeToFind)) {
        retNode = nd;
      }
    }
    return retNode;
  }
  
  /**
   * Return the value of a Named child node, null if not found.
   * @returns String representing the value of the named child
   */
  public static String findNamedChildValue(Node topNode, String nodeToFind) {
    Node child = null;
    child = findNamedChild(topNode,nodeToFind);
    if (child != null) {
      // Only the first child's value is returned, without trimming, so text split by a comment
      // gives just the first piece.
      return child.getFirstChild().getNodeValue();
    } else {
      return null;
    }
  }

  /**
   * Return a vector holding each of the named Node children.
   * Returns null if topNode is null.
   * @returns Vector representing named children.
   */
  public static Vector findNamedChildren(Node topNode, String nodeToFind) {
    NodeList nodes = null;
    Vector retCollection = null;
    if (topNode == null) {
      return retCollection;
    }

    nodes = topNode.getChildNodes();
	retCollection = new Vector();
    for (int j = 0; j < nodes.getLength(); j++) {
      Node nd = nodes.item(j);
      if (nd.getNodeName().equals(nodeToFind)) {
        retCollection.add(nd);
      }
    }
    return retCollection;
  }

  /**
   * Return a List holding each of the named Node child values
   * Returns null if topNode is null.
   * @returns List representing named child values.
   */
  public static List findNamedChildrenValues(Node topNode, String nodeToFind) {
    NodeList nodes = null;
    List retCollection = null;
    if (topNode == null) {
      return retCollection;
    }

    nodes = topNode.getChildNodes();
	retCollection = new ArrayList();
    for (int j = 0; j < nodes.getLength(); j++) {
      Node nd = nodes.item(j);
      if (nd.getNodeName().equals(nodeToFind)) {
        // Values are trimmed here, unlike findNamedChildValue.
        retCollection.add(nd.getFirstChild().getNodeValue().trim());
      }
    }
    
    return retCollection;
  }

  /**
   * Returns the first child of the passed node if it has the given name
   * @return topNode
   */
  public static Node getTopNode(Node containerNode, String nodeToFind) {
    // Find the topNode
    Node retNode = null;

    // Only the very first child is checked, so a leading whitespace text node makes this return
    // null.
    NodeList configList = containerNode.getChildNodes();
    if (configList.getLength() > 0) {
      Node topNode = configList.item(0);
      if (topNode.getNodeName().equals(nodeToFind)) {
        retNode = topNode;
      }
    }

    return retNode;
  }


  /**
   * Finds the attribute of the passed node
   * @return attribute value
   */
  public static String getAttribute(Node topNode, String attribute) {
    // Find the attribute
    String possibleNodeValue = null;

    if (topNode != null) {
      // Get list of attributes
      NamedNodeMap attrList = topNode.getAttributes();
      if (attrList != null) {
        for (int j = 0; j < attrList.getLength(); ++j) {
          Node attrNode = attrList.item(j);

          // The attribute name is matched ignoring case, and the first match wins.
          if (attrNode.getNodeName().equalsIgnoreCase(attribute)) {
            possibleNodeValue = attrNode.getNodeValue();
            break;
          }
        }
      }
    }
    return possibleNodeValue;
  }

    /**
   * Finds the list of attributes of the named child of the passed node
   * @return attribute Map
   */
  public static NamedNodeMap getAttributes(Node containerNode, String nodeToFind) {
    NodeList configList = containerNode.getChildNodes();
    if (configList != null) {
      for (int j = 0; j < configList.getLength(); ++j) {
        Node topNode = configList.item(j);
        // Ignores case and returns the attributes of the first matching child, or null if none
        // matches.
        if (topNode.getNodeName().equalsIgnoreCase(nodeToFind)) {
          return topNode.getAttributes();
        }
      }
    }
    return null;
  }


  /**
   * Returns true if the nodeName matches the passed val.
   */
  public static boolean nameEquals(Document doc, String val) {
    if (doc != null && doc.getDocumentElement() != null) {
      String prefix = doc.getDocumentElement().getPrefix();
      
      // A prefixed root element matches on its qualified name. For example, root "ns:config"
      // matches val "config".
      if (prefix == null) {
        prefix = "";
      } else {
        prefix = prefix + ":";
      }
      
      return doc.getDocumentElement().getNodeName().equals(prefix + val);
    }
    return false;
  }

  /**
   * Returns one ParamsMap per child element of the named section, keyed by the child's name. A
   * later child with the same name replaces an earlier one.
   */
  public static HashMap loadParamsMap(String element, Document doc) throws FactoryException {

    /* this container holds the properties of every responder described in the xml file */
    HashMap responderlist = new HashMap();

    /* this param map is the container for the properties of a single responder */
    ParamsMap responderParams = null;

    /* remember the document element */
    Element rootElement = doc.getDocumentElement();

    /*
     * now get the list of request auxexes, responses auxexes,
     * contexts, etc. from the xml
     */ /* get a list of named nodes */
    Node factory = null;

    try {
      // A missing section and a null document element both end in FactoryException.
      factory = findTopNode(rootElement, element);
      if (factory == null) {
        throw new FactoryException("Could not find XML properties for: " + element);
      }

    } catch (ConfigurationException e) {
      throw new FactoryException("Unable to find factory node: " + element, e);
    }

    NodeList nodeCollection = null;
    nodeCollection = factory.getChildNodes();

    int numChildren = nodeCollection.getLength();
    Node child = null;
    ParamsMap params = new ParamsMap();

    // now create the responder params from the childnodes of the factory
    for (int i = 0; i < numChildren; ++i) {
      // for each node we will build paramsmaps
      // similar for each iternation
      child = nodeCollection.item(i);
      // note here each iteration has a new paramsmap.
      responderParams = new ParamsMap();

      String nodeName = child.getNodeName();
      // skip comment and text nodes
      if (child.getNodeType() != Node.COMMENT_NODE && child.getNodeType() != Node.TEXT_NODE) {

        // Load up the params for this child
        // then add them to the group.
        // I.E. request=params

        // first get any attributes
        params = loadAttributes(child);
        // now get any subelements
        params.putAll(loadElements(child));
        // done put this set of responder params into the list
        responderlist.put(nodeName, params);
      }
    }
    
    debugMap(responderlist, element);
    return responderlist;
  }

  /**
   * Loads each node element into a paramsmap and returns that map
   */
  private static ParamsMap loadElements(Node node) {
    ParamsMap aMap = new ParamsMap();

    NodeList nodeCollection = node.getChildNodes();
    int nodeCount = nodeCollection.getLength();
    Node child = null;

    try {

      for (int i = 0; i < nodeCount; i++) {
        child = nodeCollection.item(i);
        // skip comment and text nodes
        if (child.getNodeType() == Node.COMMENT_NODE || child.getNodeType() == Node.TEXT_NODE) {
          continue;
        }

        // special case for <responses>
        // the children are really a hashmap
        // of response codes to responders
        // this information is stored under the
        // <responses> tag
        if (child.getNodeName().equals("responses")) {
          HashMap respList = loadSubElements(child);
          // The response-code map goes in under "responses", and the tag's own attributes are
          // merged into the same map.
          aMap.put(child.getNodeName(), respList);
          aMap.putAll(loadAttributes(child));
          continue;
        }

        ParamsMap attributes = loadAttributes(child);
        if (child.hasChildNodes()) {
          // did we get a nested name value pair?
          if (attributes.containsKey("type")) {
            if (attributes.get("type").equals("HashMap")) {
              HashMap elementMap = loadSubElements(child);
              aMap.put(child.getNodeName(), elementMap);
            }
            attributes.remove("type");
          } else {
         
            // Only the first child node's text is used, after substituting system properties.
            String value = PropertiesConverter.substVars(child.getFirstChild().getNodeValue(), System.getProperties());
            
            aMap.put(child.getNodeName(), value);
          }
        }
        else {
          // no child nodes present
          aMap.put(child.getNodeName(), "");
         
        }

        // Attributes go in after the element value, so an attribute named like a sibling element
        // overwrites it.
        if (attributes.size() > 0) {
          aMap.putAll(attributes);
        }
      }
    } catch (Exception e) {
      // Any failure is logged, and the entries loaded so far are still returned.
      FrameworkLogger.startupLog.error("Unable to load all the elements of " + node.getNodeName(), e);
    }

    return aMap;
  }

  /**
   * Loads each node element name/value pair into a hashmap
   */
  private static HashMap loadSubElements(Node node) {
    HashMap aMap = new HashMap();

    NodeList nodeCollection = null;
    Node child = null;
    nodeCollection = node.getChildNodes();
    int nodeCount = nodeCollection.getLength();

    // this collection is empty
    if (nodeCount == 0) {
      // An element with no children gives null here, not an empty map, so the caller stores null
      // for it.
      return null;
    }

    try {
      for (int i = 0; i < nodeCount; ++i) {
        child = nodeCollection.item(i);
        // skip comment and text nodes
        if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.COMMENT_NODE) {
          continue;
        }
        ParamsMap attributes = loadAttributes(child);
        if (child.hasChildNodes()) {
          // did we get a nested name value pair?
          if (attributes.containsKey("type")) {
            if (attributes.get("type").equals("HashMap")) {
              HashMap elementMap = loadSubElements(child);
              aMap.put(child.getNodeName(), elementMap);
            }
            attributes.remove("type");
          } else {
            
            aMap.put(child.getNodeName(), 
            PropertiesConverter.substVars(child.getFirstChild().getNodeValue(), System.getProperties()));
          }
        } else {
          // no child nodes present
          aMap.put(child.getNodeName(), "");
         
        }

        // The attributes go into the same flat map as the child elements, with no separate
        // namespace.
        aMap.putAll(attributes);
      }
    } catch (Exception e) {
      FrameworkLogger.startupLog.error("Unable to load all the elements of " + node.getNodeName(), e);
    }
    return aMap;
  }

  /**
   * Loads each node attribute into a paramsmap and returns that map
   */
  private static ParamsMap loadAttributes(Node node) {
    ParamsMap aMap = new ParamsMap();

    NamedNodeMap attrList = null;
    Attr attr = null;
    attrList = node.getAttributes();
    int attrCount = attrList.getLength();

    try {

      String attrName = null;
      String attrValue = null;

      for (int a = 0; a < attrCount; ++a) {
        attr = (Attr) attrList.item(a);
        attrName = attr.getNodeName();
        // Every attribute value has system properties substituted before it is stored.
        attrValue = PropertiesConverter.substVars(attr.getNodeValue(), System.getProperties());
        // A failure stops the loop, and the attributes read so far are kept.
        aMap.put(attrName, attrValue);
      }

    } catch (Exception e) {
     
    }

    return aMap;
  }

    /**
   * <p>
   * Debug method to dump hashmap contents out to string
   * </p>
   * @param aMap the HashMap to out
   */
  private static void debugMap(HashMap aMap, String aType) {
    debugMap(aMap,0);
  }

  
  /**
   * <p>
   * Debug method to dump hashmap contents out to string
   * </p>
   *
   * @param aMap the HashMap to out
   * @param indent tab indent for this branch
   */
  private static void debugMap(HashMap aMap, int indent) {
    Iterator lit = aMap.entrySet().iterator();
    while (lit.hasNext()) {
      Map.Entry me = (Map.Entry) lit.next();

      Object key = me.getKey();
      Object obj = me.getValue();
      String type = "";

      String debugOut = "";

      String tab = "";


      for (int i = 0; i < indent; ++i) {
        tab += "\t";
      }

      if (key instanceof String) {
        debugOut = type + key + " = ";
      } else {
        debugOut = type + "(" + key.getClass().getName() + ")";
      }

      if (obj instanceof String) {
        debugOut = debugOut + "[" + obj + "]";
      } else {
        debugOut = debugOut + "(" + obj.getClass().getName() + ")";
      }

      if (obj instanceof java.util.HashMap) {
        // Nested maps are walked recursively, one tab deeper per level.
        debugMap( (HashMap) obj, indent + 1);
      }
    }
  }

  /**
   * Returns a string representation of the incoming string with
   * XML characters escaped as entities.
   *
   * @return a String, with entities for "&",">","<","'" and """ chars
   *
   */
  public static String encode(String data) {

    StringBuffer sb = new StringBuffer();

    // Escapes the five predefined XML entities. For example, a<b & 'c' becomes a&lt;b &amp;
    // &apos;c&apos;.
    for (int i = 0; i < data.length(); i++) {
      char nextChar = data.charAt(i);
      switch (nextChar) {
        case '<':
          sb.append("&lt;");
          break;
        case '>':
          sb.append("&gt;");
          break;
        case '&':
          sb.append("&amp;");
          break;
        case '\"':
          sb.append("&quot;");
          break;
        case '\'':
          sb.append("&apos;");
          break;
        default:
          sb.append(nextChar);
      }
    }

    return sb.toString();
  }

  /**
   * Returns a string representation of the incoming string with
   * entities decoded
   *
   * @return a String, with the XML entities decoded to normal chars.
   */
  public static String decode(String data) {

    StringBuffer sb = new StringBuffer();

    for (int i = 0; i < data.length(); i++) {
      char nextChar = data.charAt(i);
      switch (nextChar) {

        case '&':
          String tempString;
          // This looks for the next ';' anywhere ahead, not only right after the entity name. "a &
          // b; c" yields " b", which matches nothing, so the '&' passes through.
          int index = data.indexOf(';', i);
          if (index < 0) {
            sb.append(nextChar);
            break;
          }
          tempString = data.substring(i + 1, index);
          if (tempString.equals("lt")) {
            sb.append('<');
            // Jumping to the ';' skips the whole entity. For example, "x&lt;y" becomes "x<y".
            i = index;
            break;
          }
          if (tempString.equals("gt")) {
            sb.append('>');
            i = index;
            break;
          }
          if (tempString.equals("amp")) {
            sb.append('&');
            i = index;
            break;
          }
          if (tempString.equals("apos")) {
            sb.append('\'');
            i = index;
            break;
          }
          if (tempString.equals("quot")) {
            sb.append('"');
            i = index;
            break;
          }

          // pass unmatched ampersand
          sb.append(nextChar);
          break;

        default:
          sb.append(nextChar);
      }
    }

    return sb.toString();
  }
}
