// Stand-in for the job-execution host (csbase.*), which is not part of this system: only what the plug-in calls.
// It writes the flow's layout as the plain XML that the job history API's FlowAlgorithmParser reads
// (the README, "Command status plug-in", gives the format).
package csbase.logic.algorithms.serializer;

import csbase.logic.algorithms.flows.Flow;
import csbase.logic.algorithms.flows.FlowLink;
import csbase.logic.algorithms.flows.FlowNode;
import csbase.logic.algorithms.flows.configurator.FlowAlgorithmConfigurator;
import csbase.logic.algorithms.serializer.exception.AlgorithmConfigurationSerializerException;

import java.io.OutputStream;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/** Writes a flow's nodes and links as XML. */
public class FlowAlgorithmConfigurationSerializer {

    public void write(FlowAlgorithmConfigurator configurator, OutputStream out)
            throws AlgorithmConfigurationSerializerException {
        Flow flow = configurator.getFlow();
        try {
            XMLStreamWriter xml = XMLOutputFactory.newFactory().createXMLStreamWriter(out, "UTF-8");
            xml.writeStartDocument("UTF-8", "1.0");
            xml.writeStartElement("flow");
            for (FlowNode node : flow.getNodes()) {
                xml.writeStartElement("node");
                xml.writeAttribute("id", String.valueOf(node.getId()));
                xml.writeAttribute("label", node.getLabel());
                xml.writeAttribute("width", String.valueOf(node.getWidth()));
                xml.writeAttribute("height", String.valueOf(node.getHeight()));
                writePoint(xml, node.getX(), node.getY());
                xml.writeEndElement();
            }
            for (FlowLink link : flow.getLinks()) {
                xml.writeStartElement("link");
                xml.writeAttribute("id", String.valueOf(link.getId()));
                writeParameter(xml, "output", link.getOutputNodeId(), link.getOutputName());
                writeParameter(xml, "input", link.getInputNodeId(), link.getInputName());
                for (int[] point : link.getPoints()) {
                    writePoint(xml, point[0], point[1]);
                }
                xml.writeEndElement();
            }
            xml.writeEndDocument();
            xml.flush();
            xml.close();
        } catch (XMLStreamException e) {
            throw new AlgorithmConfigurationSerializerException(e);
        }
    }

    private static void writePoint(XMLStreamWriter xml, int x, int y) throws XMLStreamException {
        xml.writeEmptyElement("point");
        xml.writeAttribute("x", String.valueOf(x));
        xml.writeAttribute("y", String.valueOf(y));
    }

    private static void writeParameter(XMLStreamWriter xml, String element, int nodeId, String name)
            throws XMLStreamException {
        xml.writeEmptyElement(element);
        xml.writeAttribute("nodeId", String.valueOf(nodeId));
        xml.writeAttribute("name", name);
    }
}
