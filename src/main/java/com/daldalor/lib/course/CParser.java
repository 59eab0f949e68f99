/*
 * Builds course objects from XML course scripts obtained through MResource. Each static entry
 * point creates a throwaway parser, fetches the DOM, and then either reads only the COURSE
 * element's attributes into a CHeader or fills the supplied Course with its header, name, FRAME
 * elements and their LINK children. A missing document, or one whose doctype is not COURSE, makes
 * getCourseHeader return null, while readCourse gives the course a placeholder header.
 */
package com.daldalor.lib.course;

import com.daldalor.lib.gui.MResource;
import com.daldalor.lib.util.XMLtools;

import java.net.URL;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CParser {

  private Course C;  // the course to be created
  private String errorstr = "";
  private Document D;
  
  public static CHeader getCourseHeader(MResource MR, URL url) {
    CParser cP = new CParser();
    cP.D = MR.getScriptDocument(url);
    return (cP.getCourseHeader());
  }

  public static void readCourse(MResource MR, Course C, URL url, boolean inDVE) 
  {
    CParser cP = new CParser();
    cP.C = C;
    // The flag is stored on MR before the script document is fetched and stays set on it
    // afterwards.
    MR.inDVE = inDVE;
    cP.D = MR.getScriptDocument(url);
    cP.createCourse();

  }

  private CHeader getCourseHeader() {

      if ((D != null) && (D.getDoctype() != null)) {
         // The doctype name must be exactly "COURSE"; case matters here.
         if (D.getDoctype().getName().equals("COURSE")) {
           Node Mnode = getFirst("COURSE",D);
           CHeader h = new CHeader(); 
           h.title = XMLtools.getAttribute("TITLE", Mnode);
           h.description = XMLtools.getAttribute("DESCRIPTION", Mnode);
           String structureScript = XMLtools.getAttribute("STRUCTURE", Mnode);
           // Lower-casing lets "Linear" and "LINEAR" both map to LINEAR; any unrecognised
           // structure falls back to FREE.
           structureScript = structureScript.toLowerCase();
           if (structureScript.equals("free")) h.structure = CHeader.FREE;
           else if  (structureScript.equals("linear")) h.structure = CHeader.LINEAR; 
	   else if  (structureScript.equals("complex")) h.structure = CHeader.COMPLEX;
           else h.structure = CHeader.FREE;
           h.start = XMLtools.getAttribute("START", Mnode);
       	   return h;
         }
      }     
      return null;
  }


  private Course createCourse() {

    if ((D != null) && (D.getDoctype() != null)) {
      if ("COURSE".equals(D.getDoctype().getName())) {
        // The header is read again from the same document, so the header, name and frames all come
        // from one fetch.
        C.Header = getCourseHeader();
        Node Cnode = getFirst("COURSE",D);
        C.name =  XMLtools.getAttribute("NAME", Cnode);
	addFrames(C, Cnode);
      }
      else errorCourse(errorstr);
    }
    else errorCourse(errorstr);
      
    return C;
  }


  private void errorCourse(String errorstr) {
    // The placeholder keeps FREE structure and an empty start, so callers get a non-null header
    // even for an unreadable script; the course name stays unset.
    C.Header = new CHeader();
    C.Header.title = "TITLE";
    C.Header.description = "DESCRIPTION";
  }


  private void addFrames(Course C, Node node) {
    Node[] na = XMLtools.getNodes("FRAME", node);
    CFrame cf;
    for (int i = 0; i < na.length; i++) {
      // Frames are appended in document order, and each frame's links are added right after it is
      // created.
      cf = new CFrame(XMLtools.getAttribute("NAME",na[i]),XMLtools.getAttribute("SCRIPT",na[i]));
      C.frame.addElement(cf);
      addLinks(cf, na[i]);
    }
  }


  private void addLinks(CFrame cf, Node node) {
    Node[] na = XMLtools.getNodes("LINK", node);
    CLink l;
    for (int i = 0; i < na.length; i++) {
	String dest = XMLtools.getAttribute("DESTINATION",na[i]);
	// LINK elements without a non-empty DESTINATION are dropped, so every stored link has a
	// destination to return.
	if ((dest != null) && (dest.length()>0)) {
	    l = new CLink(XMLtools.getAttribute("CONDITION", na[i]),
			  XMLtools.getAttribute("VALUE",na[i]),
			  dest,
			  XMLtools.getAttribute("NAME",na[i]));
	    cf.addLink(l);
	}
    }
  }

  /**
   * Renders a DOM subtree as text, two more spaces of indent per level; an element A holding text
   * "x" gives "A\n  #text=x\n".
   */
  public static String NodeToString(Node node, String indent) {

    String S = indent + node.getNodeName();

    if (node.hasChildNodes()) {
      S = S + "\n"; 
      NodeList nl = node.getChildNodes();
      for (int i = 0; i < nl.getLength(); i++) {
        S = S + NodeToString(nl.item(i), indent + "  ");
      }
    }
    else {
      S = S + "=" + node.getNodeValue() + "\n"; 
    }

    return S;
  }


  private Node getFirst(String nodeName, Document D) {
    NodeList nl = D.getElementsByTagName(nodeName);
    // Returns null when no element of that name exists.
    if ((nl == null) || (nl.getLength() == 0)) return null;
    return nl.item(0);
  }
}
