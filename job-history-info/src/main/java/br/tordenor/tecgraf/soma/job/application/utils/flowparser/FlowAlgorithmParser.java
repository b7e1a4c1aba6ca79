/*
 * read parses the whole stream into a DOM document, then walks the root's direct child elements
 * once. It turns each node and link into API model objects and appends them in document order. The
 * private helpers do the conversions: children drops non-element nodes, intAttribute turns a
 * numeric attribute into an Integer, and point and parameter build the small value objects. The
 * root element's own tag name is never checked.
 */
package br.tordenor.tecgraf.soma.job.application.utils.flowparser;

import br.tordenor.tecgraf.soma.job.api.model.FlowLayout;
import br.tordenor.tecgraf.soma.job.api.model.FlowLayoutLink;
import br.tordenor.tecgraf.soma.job.api.model.FlowLayoutLinkParameter;
import br.tordenor.tecgraf.soma.job.api.model.FlowLayoutNode;
import br.tordenor.tecgraf.soma.job.api.model.Point;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads the layout of a flow from the XML the job-execution host stores with a flow job:
 * {@code <flow>} holds {@code <node id label width height>} elements, each with one
 * {@code <point x y/>}, and {@code <link id>} elements, each with an {@code <output nodeId name/>},
 * an {@code <input nodeId name/>} and its bend points. Unknown elements are skipped.
 */
public class FlowAlgorithmParser {

    public FlowLayout read(InputStream inputStream) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // With DOCTYPE declarations disallowed, a document carrying one makes parse throw instead
        // of reading its entity definitions.
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Element flow = factory.newDocumentBuilder().parse(inputStream).getDocumentElement();
        // Both lists start empty, so a flow with no nodes or links yields empty lists rather than
        // null.
        FlowLayout layout = new FlowLayout().nodes(new ArrayList<>()).links(new ArrayList<>());
        for (Element element : children(flow)) {
            if (element.getTagName().equals("node")) {
                FlowLayoutNode node = new FlowLayoutNode().id(intAttribute(element, "id"))
                        .label(element.getAttribute("label"))
                        .width(intAttribute(element, "width"))
                        .height(intAttribute(element, "height"));
                // Each point child overwrites the previous one, so only the last point of a node
                // is kept.
                for (Element child : children(element)) {
                    if (child.getTagName().equals("point")) {
                        node.setPoint(point(child));
                    }
                }
                layout.addNodesItem(node);
            } else if (element.getTagName().equals("link")) {
                FlowLayoutLink link = new FlowLayoutLink().id(intAttribute(element, "id"));
                // Repeated output or input children overwrite each other, while point children
                // accumulate in document order as the link's bend points.
                for (Element child : children(element)) {
                    switch (child.getTagName()) {
                    case "output" -> link.setOutput(parameter(child));
                    case "input" -> link.setInput(parameter(child));
                    case "point" -> link.addPointsItem(point(child));
                    default -> { }
                    }
                }
                layout.addLinksItem(link);
            }
        }
        return layout;
    }

    private static Point point(Element element) {
        return new Point().x(intAttribute(element, "x")).y(intAttribute(element, "y"));
    }

    private static FlowLayoutLinkParameter parameter(Element element) {
        return new FlowLayoutLinkParameter().nodeId(intAttribute(element, "nodeId")).name(element.getAttribute("name"));
    }

    private static Integer intAttribute(Element element, String name) {
        String value = element.getAttribute(name);
        // DOM returns an empty string for an absent attribute, so a missing attribute becomes
        // null; any other non-integer text, even " 5", throws NumberFormatException.
        return value.isEmpty() ? null : Integer.valueOf(value);
    }

    private static Iterable<Element> children(Element parent) {
        // getChildNodes also yields the whitespace text and comment nodes between tags, which the
        // type check below skips.
        NodeList nodes = parent.getChildNodes();
        ArrayList<Element> elements = new ArrayList<>();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
                elements.add((Element) nodes.item(i));
            }
        }
        return elements;
    }
}
